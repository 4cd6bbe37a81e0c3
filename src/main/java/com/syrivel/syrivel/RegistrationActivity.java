/*
 * Runs the sign-up screen. It collects name, email, phone and password, checks them locally, and
 * then makes two unauthenticated API calls in a row: the first checks that the email and full
 * mobile number are not already registered, and the second starts mobile verification. When that
 * succeeds, it hands everything to ConfirmationActivity. Facebook or Twitter login, or launch
 * extras, can prefill the name and email and set an external provider name and token, which are
 * forwarded only when both are present. Every click first refreshes the shared phone field, so
 * validateFields, register and startConfirmActivity all read a current value.
 */
package com.syrivel.syrivel;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.MobileVerificationRequest;
import com.syrivel.riders.model.MobileVerificationResponse;
import com.syrivel.riders.model.SyrivelProviderVerificationRequest;
import com.syrivel.riders.model.VerificationResponse;
import com.syrivel.riders.model.VerificationResponseFieldsItem;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;

import org.json.JSONObject;

public class RegistrationActivity extends BaseFlagActivity implements View.OnClickListener, TextWatcher {
    /**
     * The mobile input with at most one leading zero removed; it stays null until the first click
     * and is reset on every click by verifyPhoneWithoutZeroInStart.
     */
    private String phone;
    private EditText first_nameEt;
    private EditText last_nameEt;
    private EditText emailEt;
    private TextView country_code;
    private EditText mobile_numberEt;
    private EditText passwordEt;
    private EditText confirm_passwordEt;
    private Spinner country_code_spinner;
    private TextView registration_hint;
    private TextView registration_syrivel_account_tv;
    private Button register_btn;

    /**
     * The provider name and token stay null unless launch extras or a social login set them;
     * startConfirmActivity forwards them only when neither is null.
     */
    String externalServiceProvidername = null;
    String externalServiceAccessToken = null;
    ImageView registerWithFaceBookIv;
    ImageView registerWithTwitterIv;
    ProgressBar progressBar;
    /**
     * The language is applied before setContentView, so the layout is inflated under the
     * configured locale; extras are read after initViews because they write into the fields it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util util = new Util();
        util.languageConfiguration(this);
        setContentView(R.layout.activity_registration);
        setTitle(getResources().getString(R.string.registration_register));
        initViews();
        initCodes(this);
        checkAndHandleExtras();

    }

    /**
     * The language setting is reapplied each time the screen returns to the foreground, not only
     * on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util util = new Util();
        util.languageConfiguration(this);
    }

    /**
     * Prefill runs only when both the provider name and the access token extras are present; the
     * name extras are set as given, and the email extra only when it is non-empty. These incoming
     * keys differ from the ones startConfirmActivity sends out ("externalProviderName",
     * "externalProviderToken").
     */
    private void checkAndHandleExtras() {
        Intent extras = getIntent();
        if (extras.hasExtra("externalServiceProvidername") && extras.hasExtra("externalProviderAccessToken")) {
            first_nameEt.setText(extras.getStringExtra("firstName"));
            last_nameEt.setText(extras.getStringExtra("lastName"));
            String mail = extras.getStringExtra("email");
            if (mail != null && mail.length() > 0)
                emailEt.setText(extras.getStringExtra("email"));
            externalServiceAccessToken = extras.getStringExtra("externalProviderAccessToken");
            externalServiceProvidername = extras.getStringExtra("externalServiceProvidername");
        }
    }

    /**
     * Looks up every view and wires this activity as the click listener and the text watcher for
     * all six inputs. Tapping the country code text opens the country spinner through onClick.
     */
    private void initViews() {
        initUI();

        first_nameEt = (EditText) findViewById(R.id.registration_firstname_et);
        last_nameEt = (EditText) findViewById(R.id.registration_secondname_et);
        emailEt = (EditText) findViewById(R.id.registration_email_et);
        country_code = (TextView) findViewById(R.id.registration_mobile_et);
        mobile_numberEt = (EditText) findViewById(R.id.registration_mobile_et_2);
        passwordEt = (EditText) findViewById(R.id.registration_password_et);
        confirm_passwordEt = (EditText) findViewById(R.id.registration_confirm_password_et);
        country_code_spinner = (Spinner) findViewById(R.id.country_spinir);
        registerWithFaceBookIv = (ImageView) findViewById(R.id.login_facebook);
        registerWithFaceBookIv.setOnClickListener(this);
        registerWithTwitterIv = (ImageView) findViewById(R.id.login_twitter);
        registerWithTwitterIv.setOnClickListener(this);

        first_nameEt.addTextChangedListener(this);
        last_nameEt.addTextChangedListener(this);
        emailEt.addTextChangedListener(this);
        mobile_numberEt.addTextChangedListener(this);
        passwordEt.addTextChangedListener(this);
        confirm_passwordEt.addTextChangedListener(this);
        country_code.setOnClickListener(this);

        first_nameEt.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);
        last_nameEt.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);
        emailEt.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);
        mobile_numberEt.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);
        passwordEt.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);
        confirm_passwordEt.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);
        country_code.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);

        registration_syrivel_account_tv = (TextView) findViewById(R.id.confirmHintTv);
        registration_syrivel_account_tv.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);

        register_btn = (Button) findViewById(R.id.registration_register_btn);
        register_btn.setOnClickListener(this);
        register_btn.setTypeface(App.tf_helveticaBold, Typeface.NORMAL);

        registration_hint = (TextView) findViewById(R.id.registration_hint);
        registration_hint.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);

        progressBar = (ProgressBar) findViewById(R.id.progressBarIndeterminate);

        termsTv = (TextView) findViewById(R.id.about_screen_term_of_service);
        privacyTv = (TextView) findViewById(R.id.about_screen_privacy);

        termsTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);

    }
    TextView termsTv;
    TextView privacyTv;
    /**
     * The phone is refreshed before the switch, so the register branch validates and sends the
     * number as typed at the moment of the click.
     */
    @Override
    public void onClick(View v) {
        verifyPhoneWithoutZeroInStart();
        switch (v.getId()) {
            case R.id.about_screen_term_of_service:
                showTermsAndConditionsView();
                break;
            case R.id.about_screen_privacy:
                showPrivacyView();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.registration_mobile_et:
                country_code_spinner.performClick();
                break;
            case R.id.login_facebook:
                getFaceBookData();
                break;
            case R.id.login_twitter:
                getTwitterData();
                break;
            case R.id.registration_register_btn:
                if (validateFields()) {
                    register();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes one leading zero, for example "0101234567" becomes "101234567"; an empty input stays
     * empty.
     */
    private void verifyPhoneWithoutZeroInStart() {
        phone = mobile_numberEt.getText().toString();
        if (phone.startsWith("0")) {
            phone = phone.substring(1, phone.length());
        }
    }

    /**
     * The progress bar is shown here and hidden by every outcome: credential success, credential
     * failure or login failure.
     */
    private void getTwitterData() {
        progressBar.setVisibility(View.VISIBLE);
        final TwitterCore core = TwitterCore.getInstance();
        // Logging out first means the session read in success belongs to this login and not to an
        // earlier one.
        core.logOut();

        core.logIn(RegistrationActivity.this, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {

                // The session and its auth token come from the session manager's active session,
                // not from the callback's result.
                TwitterSession session = Twitter.getSessionManager().getActiveSession();
                TwitterAuthToken authToken = session.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;

                // Token and secret are handed on together as "token;secret"
                final String fullToken = token + ";" + secret;

                TwitterApiClient twitterApiClient = Twitter.getApiClient(session);
                // Only the display name is copied, into the first-name field; the last name and
                // email are left untouched.
                twitterApiClient.getAccountService().verifyCredentials(true, false, new Callback<User>() {
                    @Override
                    public void success(final Result<User> result) {
                        progressBar.setVisibility(View.INVISIBLE);
                        String name = result.data.name;
                        first_nameEt.setText(name);
                        externalServiceProvidername = "api.twitter.com";
                        externalServiceAccessToken = fullToken;

                    }

                    @Override
                    public void failure(TwitterException exception) {
                        progressBar.setVisibility(View.INVISIBLE);
                        String name = result.data.getUserName();
                        first_nameEt.setText(name);
                        externalServiceProvidername = "api.twitter.com";
                        externalServiceAccessToken = fullToken;

                    }
                });
            }

            @Override
            public void failure(TwitterException e) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(RegistrationActivity.this, getString(R.string.errorConnectingTwitter), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the full number by prefixing the country code text, for example "+20" and
     * "0101234567" (stored as "101234567") give "+20101234567". It checks email and mobile
     * availability, then requests mobile verification only if that check reports no error.
     */
    private void register() {
        String phoneNum = phone;
        // phone already had one leading zero removed in onClick, so this strips a second one. The
        // SMS step and ConfirmationActivity use this same full number.
        if (phoneNum.startsWith("0")) {
            phoneNum = phoneNum.substring(1);
        }
        final String fullNum = country_code.getText().toString() + phoneNum;
        // The same fullNum is reused by the nested mobile verification request, so both calls send
        // an identical number.
        final SyrivelProviderVerificationRequest VerifyPhoneMailRequest = new SyrivelProviderVerificationRequest();
        VerifyPhoneMailRequest.setEmailAddress(emailEt.getText().toString());
        VerifyPhoneMailRequest.setMobileNumber(fullNum);

        ApiManager apiManager = new ApiManager(this);
        progressBar.setVisibility(View.VISIBLE);
        Util.hideKeyboard(this);
        apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                return App.getUnAuthenticatedRidersAPIClient().authenticationOustaproviderVerifyPost(VerifyPhoneMailRequest);
            }

            @Override
            public void onResponse(Object response) {
                progressBar.setVisibility(View.INVISIBLE);
                VerificationResponse verificationResponse = (VerificationResponse) response;
                // Each field item flagged with an error is matched by name, ignoring case; items
                // with other names change neither flag.
                if (verificationResponse.getError()) {
                    boolean errorWithMail = false;
                    boolean errorWithPhone = false;
                    for (int i = 0; i < verificationResponse.getFields().size(); i++) {
                        VerificationResponseFieldsItem current = verificationResponse.getFields().get(i);
                        if (current.getError()) {
                            if (current.getField().equalsIgnoreCase("emailAddress"))
                                errorWithMail = true;
                            else if (current.getField().equalsIgnoreCase("mobileNumber"))
                                errorWithPhone = true;
                        }
                    }
                    // If no item matched "emailAddress" or "mobileNumber", the message is this
                    // prefix alone, with no field name appended.
                    String errorMessage = getString(R.string.userAlreadyRegisteredWithTheSame);

                    // Both flags give "<prefix><email> <and> <mobile>." and a single flag appends
                    // just that field name and a period.
                    if (errorWithMail && errorWithPhone) {
                        errorMessage = errorMessage + getString(R.string.email) + " " + getString(R.string.and) + " " + getString(R.string.mobile) + ".";
                    } else if (errorWithMail) {
                        errorMessage = errorMessage + getString(R.string.email) + ".";
                    } else if (errorWithPhone) {
                        errorMessage = errorMessage + getString(R.string.mobile) + ".";
                    }
                    showUserAlreadyRegisteredError(errorMessage);
                } else {
                    // The progress bar is shown again because the outer response hid it while a
                    // second request is still starting.
                    progressBar.setVisibility(View.VISIBLE);
                    final MobileVerificationRequest mobileVerificationRequest = new MobileVerificationRequest();
                    mobileVerificationRequest.setMobileNumber(fullNum);
                    ApiManager apiManager = new ApiManager(RegistrationActivity.this);
                    apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
                        @Override
                        public Object doInBackGround() {
                            return App.getUnAuthenticatedRidersAPIClient().authenticationMobilenumberVerifyPost(mobileVerificationRequest);
                        }

                        @Override
                        public void onResponse(Object response) {
                            progressBar.setVisibility(View.INVISIBLE);
                            // The verification id from this response is what ConfirmationActivity
                            // receives as "confirmationId".
                            String confirmationId = ((MobileVerificationResponse) response).getVerificationId();
                            startConfirmActivity(confirmationId);
                            super.onResponse(response);
                        }
                    });
                }
            }
        });


    }

    /**
     * Shows the message in a padded TextView inside an alert with a single OK button that only
     * dismisses it.
     */
    private void showUserAlreadyRegisteredError(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView messageTv = new TextView(this);
        messageTv.setTypeface(App.tf_helveticaMedium);
        messageTv.setPadding(20, 20, 20, 20);

        messageTv.setText(errorMessage);
        builder.setView(messageTv);
        builder.setPositiveButton(R.string.ok, null);

        // The response can arrive after the activity has begun finishing; the dialog is skipped
        // then, because its window would no longer be usable.
        if (!this.isFinishing()) {
            builder.show();
        }
    }

    /**
     * It repeats register's zero-stripping, so "fullPhoneNumber" matches the number that was
     * verified. "phoneNumber" carries phone, which has only the single zero removed in onClick,
     * and the password goes in the extras as typed.
     */
    public void startConfirmActivity(String confirmationId) {
        String phoneNum = phone;
        if (phoneNum.startsWith("0")) {
            phoneNum = phoneNum.substring(1);
        }
        final String fullNum = country_code.getText().toString() + phoneNum;
        Intent i = new Intent(this, ConfirmationActivity.class);
        i.putExtra("firstName", first_nameEt.getText().toString());
        i.putExtra("lastName", last_nameEt.getText().toString());
        i.putExtra("email", emailEt.getText().toString());
        i.putExtra("passWord", passwordEt.getText().toString());
        i.putExtra("phoneNumber", phone);
        i.putExtra("userCountry", selectedCountry);
        i.putExtra("confirmationId", confirmationId);
        i.putExtra("countryCode", country_code.getText().toString());
        i.putExtra("fullPhoneNumber", fullNum);

        // Both provider extras are added only as a pair; one null value drops both.
        if (externalServiceProvidername != null && externalServiceAccessToken != null) {
            i.putExtra("externalProviderName", externalServiceProvidername);
            i.putExtra("externalProviderToken", externalServiceAccessToken);
        }
        startActivity(i);
    }

    /**
     * Fields are checked in form order and the chain stops at the first failure, so only that
     * field shows an error. The rules are non-empty first and last names, an email matching the
     * platform pattern, a mobile number that agrees with Util.parseNumber, a password of at least
     * 6 characters, and a confirmation equal to the password.
     */
    private boolean validateFields() {
        boolean isValidated = false;
        String phoneNum = phone;
        if (phoneNum.startsWith("0")) {
            phoneNum = phoneNum.substring(1);
        }
        final String fullNum = country_code.getText().toString() + phoneNum;
        if (first_nameEt.getText().length() < 1) {
            first_nameEt.setError(getString(R.string.registration_firstname_is_required));
        } else if (last_nameEt.getText().length() < 1) {
            last_nameEt.setError(getString(R.string.registration_lastname_is_required));
        } else if (!isValidEmail(emailEt.getText())) {
            emailEt.setError(getString(R.string.registration_email_is_not_valid));
        } else if (!fullNum.replace("+", "").equals(Util.parseNumber(phone, country_code.getText().toString()))) {
            mobile_numberEt.setError(fullNum + " " + getString(R.string.registration_mobile_is_not_valid));
        } else if (passwordEt.getText().length() < 6) {
            passwordEt.setError(getString(R.string.passwordShouldbeMorethansixChars));
        } else if (!confirm_passwordEt.getText().toString().equals(passwordEt.getText().toString())) {
            confirm_passwordEt.setError(getString(R.string.registration_confirm_password_is_not_valid));
        } else {
            isValidated = true;
        }
        return isValidated;
    }

    /**
     * Empty or null input fails at once; anything else must match Patterns.EMAIL_ADDRESS over the
     * whole string.
     */
    private boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    protected void send() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any edit in any of the six watched inputs clears the errors on all of them, so stale
     * validation messages disappear as soon as the user types.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            first_nameEt.setError(null);
            last_nameEt.setError(null);
            emailEt.setError(null);
            mobile_numberEt.setError(null);
            passwordEt.setError(null);
            confirm_passwordEt.setError(null);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The result of logInWithReadPermissions returns through onActivityResult, which passes it to
     * the shared callback manager that this callback is registered on. The progress bar is hidden
     * by the graph response, by a cancel, or by an error.
     */
    public void getFaceBookData() {
        progressBar.setVisibility(View.VISIBLE);
        final LoginManager loginManager = LoginManager.getInstance();
        // Logging out first forces a fresh login, so the token stored below belongs to this
        // attempt.
        loginManager.logOut();
        loginManager.registerCallback(App.app.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // The provider and token are stored at login success, before the profile
                        // request completes, so they are set even if the profile lookup fails.
                        externalServiceAccessToken = loginResult.getAccessToken().getToken();
                        externalServiceProvidername = "graph.facebook.com";
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object, GraphResponse response) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        // Names come from the SDK's current profile and are
                                        // skipped when it is null.
                                        Profile profile = Profile.getCurrentProfile();
                                        if (profile != null) {
                                            first_nameEt.setText(profile.getFirstName());
                                            last_nameEt.setText(profile.getLastName());
                                        }
                                        // If the response has no JSON body or no "email" key, the
                                        // exception is caught and the email field keeps its
                                        // current text.
                                        try {
                                            emailEt.setText(response.getJSONObject().getString("email"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                });

                        Bundle parameters = new Bundle();
                        // The graph request asks for id, name and email; only email is read from
                        // the response.
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        progressBar.setVisibility(View.INVISIBLE);
                        String message = getString(R.string.cancel);
                        Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        String message = getString(R.string.errorConnectingFaceBook);
                        Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });

        // Only the "email" read permission is requested.
        loginManager.logInWithReadPermissions(this, Arrays.asList("email"));
    }

    /**
     * Every result goes to both the Facebook callback manager and a Twitter auth client, so either
     * login flow started from this screen can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        App.app.callbackManager.onActivityResult(
                requestCode, resultCode, data);

        TwitterAuthClient mTwitterAuthClient = new TwitterAuthClient();

        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both legal pages open the same WebViewActivity, told apart only by the "type" extra
     * ("privacy" or "terms").
     */
    private void showPrivacyView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("type", "privacy");
        startActivity(intent);
    }

    private void showTermsAndConditionsView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("type", "terms");
        startActivity(intent);
    }
}
