/*
 * Robolectric test that signs a rider in through the e-mail login form and opens the profile from
 * the side menu. It edits name and e-mail after a rejected e-mail, and changes the password after
 * a mismatch. It then checks the drawer name on Home, signs out, and logs in first with the old
 * password and then with the new one. The helpers type, menu, login and ok all use the device
 * field, which the test sets before calling any of them. ok confirms the latest dialog, whether it
 * is a support or a framework AlertDialog.
 */
package com.syrivel.syrivel;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrivel.syrivel.utils.ManageUserLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Profile: the profile as logged in, an edit that the profile and the side menu show, and a
 * changed password that the next e-mail login takes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Device device;

    private void type(int id, String text) {
        ((EditText) device.current.findViewById(id)).setText(text);
    }

    /**
     * Clicks by position in the drawer. Position 1 opens the profile and position 11 signs out.
     */
    private void menu(int position) throws Exception {
        ListView menu = ((BaseActivity) device.current).navigationDrawerList;
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        device.settle();
    }

    private void login(String email, String password) throws Exception {
        type(R.id.login_emial_et, email);
        type(R.id.login_password_et, password);
        device.click(R.id.login_sign_in_btn);
    }

    /**
     * The support AlertDialog is not a subclass of the framework one, so each class needs its own
     * cast. Both use the positive-button constant from DialogInterface.
     */
    private void ok() throws Exception {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog)
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        else
            ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.settle();
    }

    @Test
    public void editedProfileShowsEverywhereAndTheNewPasswordLogsIn() throws Exception {
        device = new Device();
        Backend.signedInRider("mona.profile@example.com", "secret1", "+201001110031");
        App.nullifyObjects();
        // English is set so that the English texts asserted below match.
        new ManageUserLanguage(App.app).setUserLanguage("en_US");
        App.firstUse = false;
        device.launch();
        // Opens the e-mail sign-in form from the first screen.
        device.click(R.id.login_register_sign_in);
        login("mona.profile@example.com", "secret1");
        menu(1);
        assertTrue(device.current instanceof ProfileActivity);
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("Mona Hassan", "mona.profile@example.com", "+201001110031")));
        // A positive intrinsic width shows that a flag drawable was actually set.
        assertTrue(((ImageView) device.current.findViewById(R.id.imageViewProfileCountryImage)).getDrawable().getIntrinsicWidth() > 0);

        device.click(R.id.textViewRightAppsetting);
        type(R.id.editProfileEmailEt, "mariam.at.home");
        device.click(R.id.editProfileSaveTv);
        // A value without an @ is rejected with a field error and nothing is saved.
        assertEquals("Email is not valid", ((EditText) device.current.findViewById(R.id.editProfileEmailEt)).getError().toString());
        type(R.id.editProfileFirstNameEt, "Mariam");
        type(R.id.editProfileEmailEt, "mariam.h@example.com");
        device.click(R.id.editProfileSaveTv);
        assertTrue(device.current instanceof ProfileActivity);
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("Mariam Hassan", "mariam.h@example.com")));

        device.click(R.id.profile_change_password_btn);
        type(R.id.oldPasswordEt, "secret1");
        type(R.id.newPasswordEt, "newpass2");
        type(R.id.newPasswordConfirmEt, "newpass3");
        device.click(R.id.changePasswordSaveTv);
        assertTrue(device.visibleTexts().contains("Passwords do not match"));
        // The mismatch is reported in a dialog that has to be dismissed before retrying.
        ok();
        type(R.id.newPasswordConfirmEt, "newpass2");
        device.click(R.id.changePasswordSaveTv);
        assertTrue(device.visibleTexts().contains("Your password has been changed"));
        ok();
        // Back from the profile lands on Home, whose drawer header must show the new first name.
        device.current.onBackPressed();
        device.settle();
        assertTrue(device.current instanceof HomeActivity);
        assertEquals("Mariam", ((HomeActivity) device.current).textViewSideMenuUserName.getText().toString());

        menu(11); // sign out
        device.click(R.id.login_register_sign_in);
        // After the change, the old password is refused for the new e-mail.
        login("mariam.h@example.com", "secret1");
        assertTrue(device.visibleTexts().contains("Wrong email or password"));
        ok();
        login("mariam.h@example.com", "newpass2");
        assertTrue(device.current instanceof HomeActivity);
    }
}
