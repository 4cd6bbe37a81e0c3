/*
 * Walks account flows end to end through Device and the replacement server: sign-up with mobile
 * confirmation and tutorial, e-mail login, Facebook and Twitter sign-up and sign-in answered as
 * outside results, password reset by SMS code, and sign-out with push unsubscription. Each test
 * builds its own Device, which clears the app's in-memory session, so riders created with Backend
 * exist on the server without the app being logged in. Helpers type into fields directly, press
 * the positive button of the latest dialog and read SMS codes from the server, while Device.click
 * or settle follows whatever screen results.
 */
package com.syrivel.syrivel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.syrivel.syrivel.Entities.DrawerItem;
import com.syrivel.syrivel.gcm.RegistrationIntentService;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign up, e-mail login, Facebook, Twitter, forgot password, log out, tutorial:
 * each from the launcher, as a rider does it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Set by each test, either directly or in toLoginRegister, before any helper that reads
     * device.current is used.
     */
    private Device device;

    @Test
    public void signUpConfirmsTheMobileAndShowsTheTutorialOnceThenHome() throws Exception {
        // Creates the account whose e-mail the later duplicate attempt collides with; the new
        // Device in toLoginRegister drops the session this call leaves in App.
        Backend.signedInRider("taken@accounts.example", "secret1", "+201002220001");
        // Passing false keeps App.firstUse true, so the tutorial follows the confirmation.
        toLoginRegister(false);
        device.click(R.id.login_register_register_btn);
        type(R.id.registration_firstname_et, "Karim");
        type(R.id.registration_secondname_et, "Nabil");
        type(R.id.registration_email_et, "karim@accounts");
        passwordAndMobile("01002220002");

        // The address has no dot after the at sign, and the rejection shows as the e-mail field's
        // error, not as a dialog.
        device.click(R.id.registration_register_btn);
        assertEquals("Email is not valid", ((EditText) device.current.findViewById(R.id.registration_email_et)).getError().toString());

        type(R.id.registration_email_et, "taken@accounts.example");
        device.click(R.id.registration_register_btn);
        assertTrue(device.visibleTexts().contains("A user is already registered with the same email."));
        ok();

        type(R.id.registration_email_et, "karim@accounts.example");
        assertTrue(device.click(R.id.registration_register_btn) instanceof ConfirmationActivity);
        // The code is fetched from the server under the +20 form of the 0100 number typed above.
        type(R.id.confirmationCodeEt, Backend.sms("+201002220002"));
        assertTrue(device.click(R.id.confirmationConfirmTv) instanceof TutorialActivity);

        // Three Next presses lead through the tutorial; only the third is expected to reach
        // HomeActivity.
        device.click(R.id.tutorialNextTv);
        device.click(R.id.tutorialNextTv);
        assertTrue(device.click(R.id.tutorialNextTv) instanceof HomeActivity);
        assertEquals("Karim", ((HomeActivity) device.current).textViewSideMenuUserName.getText().toString());

        // Not again: the next start goes straight home, and the next process knows it too.
        assertTrue(device.launch() instanceof HomeActivity);
        assertFalse(App.userIndependentPrefs.getBoolean("firstUse", true));
    }

    @Test
    public void emailLoginAfterAWrongPasswordGoesHome() throws Exception {
        Backend.signedInRider("mona@accounts.example", "secret1", "+201002220011");
        toLoginRegister(true);
        device.click(R.id.login_register_sign_in);
        type(R.id.login_emial_et, "mona@accounts.example");
        type(R.id.login_password_et, "secret2");
        device.click(R.id.login_sign_in_btn);
        // A rejected password keeps LoginActivity and reports it in a dialog that ok() dismisses
        // before the retry.
        assertTrue(device.current instanceof LoginActivity);
        assertTrue(device.visibleTexts().contains("Wrong email or password"));
        ok();

        type(R.id.login_emial_et, "mona@accounts.example");
        type(R.id.login_password_et, "secret1");
        assertTrue(device.click(R.id.login_sign_in_btn) instanceof HomeActivity);
        // Mona is the first name Backend.signedInRider registers for every rider.
        assertEquals("Mona", ((HomeActivity) device.current).textViewSideMenuUserName.getText().toString());
    }

    @Test
    public void facebookSignUpThenTheSameSignInGoesHome() throws Exception {
        toLoginRegister(true);
        device.click(R.id.login_register_sign_in);
        device.click(R.id.login_facebook);
        // Device.outside finds the last Facebook sign-in Intent the app started; answering it with
        // RESULT_CANCELED hands the result back to LoginActivity, which stays current and toasts.
        device.answer(device.outside(LoginManager.LOGIN_ACTION), Activity.RESULT_CANCELED, null);
        assertTrue(device.current instanceof LoginActivity);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());

        // The same extras serve both the first sign-up and the later sign-in, so the server sees
        // one Facebook token twice.
        Intent laila = new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-accounts-laila")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Laila").putExtra(LoginManager.EXTRA_LAST_NAME, "Samir")
                .putExtra(LoginManager.EXTRA_EMAIL, "laila@accounts.example");
        device.click(R.id.login_facebook);
        // An unknown token leads to registration with the names and e-mail from the extras already
        // filled in.
        assertTrue(device.answer(device.outside(LoginManager.LOGIN_ACTION), Activity.RESULT_OK, laila) instanceof RegistrationActivity);
        assertEquals("Laila", text(R.id.registration_firstname_et));
        assertEquals("Samir", text(R.id.registration_secondname_et));
        assertEquals("laila@accounts.example", text(R.id.registration_email_et));
        finishSignUp("01002220021");

        signOut();
        device.click(R.id.login_register_sign_in);
        device.click(R.id.login_facebook);
        // After sign-out the same token now belongs to an account, so the answer goes straight to
        // HomeActivity.
        assertTrue(device.answer(device.outside(LoginManager.LOGIN_ACTION), Activity.RESULT_OK, laila) instanceof HomeActivity);
        assertEquals("Laila", ((HomeActivity) device.current).textViewSideMenuUserName.getText().toString());
    }

    @Test
    public void twitterSignUpThenTheSameSignInGoesHome() throws Exception {
        toLoginRegister(true);
        device.click(R.id.login_register_sign_in);
        device.click(R.id.login_twitter);
        device.answer(device.outside(TwitterAuthClient.LOGIN_ACTION), Activity.RESULT_CANCELED, null);
        assertTrue(device.current instanceof LoginActivity);
        assertEquals("Error connecting to Twitter", ShadowToast.getTextOfLatestToast());

        Intent youssef = new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-accounts-youssef")
                .putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret").putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, "youssef_f")
                .putExtra(TwitterAuthClient.EXTRA_NAME, "Youssef");
        device.click(R.id.login_twitter);
        assertTrue(device.answer(device.outside(TwitterAuthClient.LOGIN_ACTION), Activity.RESULT_OK, youssef) instanceof RegistrationActivity);
        // Only the first name is prefilled from the Twitter extras, so the last name and e-mail
        // are typed before finishing.
        assertEquals("Youssef", text(R.id.registration_firstname_et));
        type(R.id.registration_secondname_et, "Fawzy");
        type(R.id.registration_email_et, "youssef@accounts.example");
        finishSignUp("01002220031");

        signOut();
        device.click(R.id.login_register_sign_in);
        device.click(R.id.login_twitter);
        assertTrue(device.answer(device.outside(TwitterAuthClient.LOGIN_ACTION), Activity.RESULT_OK, youssef) instanceof HomeActivity);
        assertEquals("Youssef", ((HomeActivity) device.current).textViewSideMenuUserName.getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeThenLoginWorks() throws Exception {
        Backend.signedInRider("hoda@accounts.example", "oldpass1", "+201002220041");
        toLoginRegister(true);
        device.click(R.id.login_register_sign_in);
        assertTrue(device.click(R.id.login_forgot_password) instanceof ForgotPasswordActivity);
        // A number with no account on the server brings an error dialog instead of the reset
        // fields.
        type(R.id.phoneEt, "01002220049");
        device.click(R.id.forget_password_btn);
        assertTrue(device.visibleTexts().contains("We couldn't find an account for this phone number"));
        ok();

        type(R.id.phoneEt, "01002220041");
        device.click(R.id.forget_password_btn);
        // Dismisses the dialog shown for a known number; then the SMS code, the new password and
        // its confirmation are entered.
        ok();
        type(R.id.verifyCodeEt, Backend.sms("+201002220041"));
        type(R.id.newPasswordEt, "newpass2");
        type(R.id.newPasswordConfirmEt, "newpass2");
        device.click(R.id.resetPasswordButton);
        assertTrue(device.visibleTexts().contains("Your password has been reset"));
        ok();

        // back_btn finishes the reset screen, and Device.settle uncovers LoginActivity beneath it.
        assertTrue(device.click(R.id.back_btn) instanceof LoginActivity);
        type(R.id.login_emial_et, "hoda@accounts.example");
        type(R.id.login_password_et, "newpass2");
        assertTrue(device.click(R.id.login_sign_in_btn) instanceof HomeActivity);
    }

    @Test
    public void logOutUnsubscribesWithTheOldCredentialsAndTheNextStartAsksToSignIn() throws Exception {
        // Built here instead of in toLoginRegister because this rider already has stored
        // credentials and should land on HomeActivity.
        device = new Device();
        Backend.returningRider("omar@accounts.example", "+201002220051");
        assertTrue(device.launch() instanceof HomeActivity);
        // Runs the push registration services the app queued; waitFor polls until the server lists
        // exactly one token for the number.
        runServices();
        Backend.waitFor(pushTokens("+201002220051", 1));

        signOut();
        assertTrue(device.current instanceof LoginRegisterActivity);
        // Sign-out must clear the in-memory credentials and every entry in the userData
        // preferences.
        assertFalse(App.tokensExist());
        assertTrue(App.app.getSharedPreferences("userData", Context.MODE_PRIVATE).getAll().isEmpty());
        // Services started by sign-out run here, and the server's token list for the old number
        // must fall to zero.
        runServices();
        Backend.waitFor(pushTokens("+201002220051", 0));

        // With the stored data gone, a new start asks for sign-in instead of going home.
        assertTrue(device.launch() instanceof LoginRegisterActivity);
    }

    /**
     * A fresh phone: English chosen on the first start opens the register / sign-in choice. Unless
     * the tutorial is what is tried, it has been seen on this phone before.
     */
    private void toLoginRegister(boolean tutorialSeen) throws Exception {
        device = new Device();
        App.firstUse = !tutorialSeen;
        device.launch();
        assertTrue(device.click(R.id.language_english_btn) instanceof LoginRegisterActivity);
    }

    /**
     * Fills the mobile field and both password fields with matching values, leaving names and
     * e-mail to the caller.
     */
    private void passwordAndMobile(String mobile) {
        type(R.id.registration_mobile_et_2, mobile);
        type(R.id.registration_password_et, "secret7");
        type(R.id.registration_confirm_password_et, "secret7");
    }

    /** The rest of the registration screen, the SMS code, and home. */
    private void finishSignUp(String mobile) throws Exception {
        passwordAndMobile(mobile);
        assertTrue(device.click(R.id.registration_register_btn) instanceof ConfirmationActivity);
        // Turns the local number into the server's form: 01002220021 becomes +20 followed by
        // 1002220021, giving +201002220021.
        type(R.id.confirmationCodeEt, Backend.sms("+20" + mobile.substring(1)));
        assertTrue(device.click(R.id.confirmationConfirmTv) instanceof HomeActivity);
    }

    private void signOut() throws Exception {
        // Opens the side menu and clicks every drawer entry titled Sign out; if no entry has that
        // title, nothing is clicked.
        device.click(R.id.baseMenuButton);
        ListView menu = ((HomeActivity) device.current).navigationDrawerList;
        for (int i = 0; i < menu.getCount(); i++)
            if (((DrawerItem) menu.getItemAtPosition(i)).getTitle().equals("Sign out"))
                menu.performItemClick(null, i, i);
        // performItemClick does not go through Device.click, so settle is called here to follow
        // the sign-out to the next screen.
        device.settle();
    }

    /** Runs the push registrations the app started, as the phone would. */
    private static void runServices() {
        // Drains the queue of services the app started: each RegistrationIntentService is created
        // and given one start command, others are discarded, so a later call sees only newly
        // started ones.
        for (Intent started; (started = shadowOf(App.app).getNextStartedService()) != null; )
            if (started.getComponent().getClassName().equals(RegistrationIntentService.class.getName()))
                Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
    }

    private static Callable<Boolean> pushTokens(final String mobile, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The plus sign is escaped as %2B because a bare + in a query string decodes as a
                // space; the server answers with a JSON array whose length is compared.
                return new JSONArray(Backend.call("GET", "/_push?mobileNumber=" + mobile.replace("+", "%2B"), null)).length() == count;
            }
        };
    }

    /**
     * Sets the text directly, without key events, replacing whatever the field held.
     */
    private void type(int id, String text) {
        ((EditText) device.current.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) device.current.findViewById(id)).getText().toString();
    }

    /**
     * android.R.id.button1 is the positive button of the most recent dialog, so this accepts
     * whatever the dialog says.
     */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }
}
