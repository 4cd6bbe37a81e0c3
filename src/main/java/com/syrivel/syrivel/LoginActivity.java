/*
 * Signs a rider in by email and password, or through a Facebook or Twitter login, then loads the
 * profile and opens the home screen. Each path posts credentials through the unauthenticated API
 * client, copies the returned session token, access key id, secret key and API token into static
 * fields on App, and then calls getProfileData. getProfileData uses the authenticated client,
 * stores the profile on App, saves it and hands off to startHomeActivity. When an
 * external-provider login request fails, the provider token and whatever name data is at hand go
 * to the registration screen instead. The disableClicks flag and progress bar are set when each
 * request starts and cleared in its callbacks.
 */
package com.syrivel.syrivel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.ApiManager.ApiManagerHelper;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.RidersAPIClient;
import com.syrivel.riders.model.ExternalProviderLoginRequest;
import com.syrivel.riders.model.ExternalProviderLoginResponse;
import com.syrivel.riders.model.SyrivelProviderLoginRequest;
import com.syrivel.riders.model.SyrivelProviderLoginResponse;
import com.syrivel.riders.model.ProfileResponse;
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

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView forgot_password_tv;
    private Button login_btn;
    private EditText login_email_et, login_password_et;
    ImageView facebookLoginIv;
    ProgressBar progressBar;
    /**
     * True while a login or profile request is running. onClick ignores every tap while it is set,
     * which stops a second login or navigation starting on top of the first.
     */
    boolean disableClicks = false;
    ImageView twitterLoginIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getResources().getString(R.string.login_sign_in));

        initViews();
    }

    private void initViews() {
        forgot_password_tv = (TextView) findViewById(R.id.login_forgot_password);
        forgot_password_tv.setOnClickListener(this);
        login_btn = (Button) findViewById(R.id.login_sign_in_btn);
        login_btn.setOnClickListener(this);
        login_btn.setTypeface(App.tf_helveticaBold);
        login_email_et = (EditText) findViewById(R.id.login_emial_et);
        login_password_et = (EditText) findViewById(R.id.login_password_et);
        login_email_et.setTypeface(App.tf_helveticaThin);
        login_password_et.setTypeface(App.tf_helveticaThin);
        facebookLoginIv = (ImageView) findViewById(R.id.login_facebook);
        facebookLoginIv.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBarIndeterminate);

        twitterLoginIv = (ImageView) findViewById(R.id.login_twitter);
        twitterLoginIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The forgot-password link is blocked too, not only the login buttons.
        if (!disableClicks)
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.login_facebook:
                    loginWithFacebook();
                    break;
                case R.id.login_twitter:
                    loginWithTwitter();
                    break;

                case R.id.login_sign_in_btn:
                    // The fields are read only after validateFields passes, so login always
                    // receives an email that matched the pattern and a non-empty password.
                    if (validateFields()) {
                        login(login_email_et.getText().toString(), login_password_et.getText().toString());
                    }
                    break;
                case R.id.login_forgot_password:
                    Intent i = new Intent(this, ForgotPasswordActivity.class);
                    startActivity(i);
                    break;
            }
    }


    /**
     * Logs out any current Twitter session, then starts a new login. onActivityResult below
     * forwards activity results to a TwitterAuthClient, and the callback here reports the outcome.
     */
    private void loginWithTwitter() {
        disableClicks = true;
        progressBar.setVisibility(View.VISIBLE);
        final TwitterCore twitter = TwitterCore.getInstance();
        twitter.logOut();
        twitter.logIn(LoginActivity.this, new Callback<TwitterSession>() {

            @Override
            public void success(Result<TwitterSession> result) {

                // The session is read from the session manager's active session rather than from
                // result. Token and secret are joined with a semicolon: token abc and secret xyz
                // give "abc;xyz". That string is sent as the provider token and later kept on App.
                TwitterSession twitterSession = Twitter.getSessionManager().getActiveSession();
                TwitterAuthToken authToken = twitterSession.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                final String fullToken = token + ";" + secret;


                TwitterApiClient twitterApiClient = Twitter.getApiClient(twitterSession);
                // Account verification is used only to pick a display name. Both the failure and
                // success branches call loginOrRegisterUser, so a failed lookup does not stop the
                // login.
                twitterApiClient.getAccountService().verifyCredentials(true, false, new Callback<User>() {
                    String name;

                    @Override
                    public void failure(TwitterException e) {
                        // Falls back to the user name carried in the login session result.
                        name = result.data.getUserName();
                        loginOrRegisterUser();
                    }

                    @Override
                    public void success(Result<User> userResult) {
                        name = userResult.data.name;
                        loginOrRegisterUser();
                    }

                    // Posts the joined token under provider name api.twitter.com. A response means
                    // an account exists and leads to the profile fetch. Any ApiClientException is
                    // handled as a missing account and opens registration with only the name,
                    // passing empty strings for last name and email.
                    public void loginOrRegisterUser() {
                        final ExternalProviderLoginRequest request = new ExternalProviderLoginRequest();
                        request.setProviderName("api.twitter.com");
                        request.setProviderToken(fullToken);
                        App.apiManager.executeRequest(new ApiManagerHelper() {
                            @Override
                            public Object doInBackGround() {
                                RidersAPIClient apiClient = App.getUnAuthenticatedRidersAPIClient();
                                return apiClient.authenticationExternalproviderPost(request);
                            }

                            @Override
                            public void onResponse(Object result) {
                                progressBar.setVisibility(View.INVISIBLE);
                                disableClicks = false;
                                final ExternalProviderLoginResponse externalProviderLoginResponse = (ExternalProviderLoginResponse) result;
                                // getProfileData is called only after the provider token, provider
                                // name and all four credential fields from the response are
                                // stored.
                                App.externalServiceProviderToken = fullToken;
                                App.externalServiceProviderName = "api.twitter.com";

                                App.sessionToken = externalProviderLoginResponse.getSessionToken();
                                App.accessKeyId = externalProviderLoginResponse.getAccessKeyId();
                                App.secretAccessKey = externalProviderLoginResponse.getSecretAccessKey();
                                App.apiKey = externalProviderLoginResponse.getToken();
                                getProfileData();
                            }

                            @Override
                            public void onException(ApiClientException e) {
                                progressBar.setVisibility(View.INVISIBLE);
                                disableClicks = false;
                                startRegistrationActivityWithData(name, "", "", "api.twitter.com", fullToken);
                            }
                        });
                    }
                });


            }

            // A failed Twitter login clears the busy state and shows a toast. No request is sent
            // to the API.
            @Override
            public void failure(TwitterException e) {
                progressBar.setVisibility(View.INVISIBLE);
                disableClicks = false;
                Toast.makeText(LoginActivity.this, getString(R.string.errorConnectingTwitter), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * HomeActivity opens only once App.getStatus calls onSuccess. If it never does, the user stays
     * here. NEW_TASK together with CLEAR_TASK removes this activity and everything beneath it from
     * the back stack, so Back from home does not return to login.
     */
    private void startHomeActivity() {
        App.getStatus(new GeneralListner() {
            @Override
            public void onSuccess() {
                Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }

    /**
     * Logs out any previous Facebook session and registers the callback on App's shared callback
     * manager before starting the login. onActivityResult must pass results to that same
     * callbackManager, or none of these callbacks run.
     */
    private void loginWithFacebook() {
        progressBar.setVisibility(View.VISIBLE);
        disableClicks = true;
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
        loginManager.registerCallback(App.app.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                final ExternalProviderLoginRequest request = new ExternalProviderLoginRequest();
                request.setProviderName("graph.facebook.com");
                // The Facebook access token string is sent as the provider token under provider
                // name graph.facebook.com.
                request.setProviderToken(loginResult.getAccessToken().getToken());
                App.apiManager.executeRequest(new ApiManagerHelper() {
                    @Override
                    public Object doInBackGround() {
                        RidersAPIClient apiClient = App.getUnAuthenticatedRidersAPIClient();
                        return apiClient.authenticationExternalproviderPost(request);
                    }

                    @Override
                    public void onResponse(Object result) {
                        progressBar.setVisibility(View.INVISIBLE);
                        disableClicks = false;
                        // The access token is read again from loginResult and kept on App together
                        // with the provider name, before the credentials are stored and the
                        // profile is fetched.
                        final ExternalProviderLoginResponse externalProviderLoginResponse = (ExternalProviderLoginResponse) result;
                        App.externalServiceProviderToken = loginResult.getAccessToken().getToken();
                        App.externalServiceProviderName = "graph.facebook.com";

                        App.sessionToken = externalProviderLoginResponse.getSessionToken();
                        App.accessKeyId = externalProviderLoginResponse.getAccessKeyId();
                        App.secretAccessKey = externalProviderLoginResponse.getSecretAccessKey();
                        App.apiKey = externalProviderLoginResponse.getToken();
                        getProfileData();
                    }

                    @Override
                    public void onException(ApiClientException e) {
                        progressBar.setVisibility(View.INVISIBLE);
                        disableClicks = false;
                        // No account for this Facebook user yet: fetch profile data and go to registration
                        GraphRequest request = GraphRequest.newMeRequest(loginResult
                                        .getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(JSONObject object,
                                                            GraphResponse response) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        disableClicks = false;
                                        {
                                            // firstName, lastName and email start as null, so any
                                            // of them that is not found reaches registration as
                                            // null.
                                            String firstName = null, lastName =
                                                    null, email = null;
                                            try {
                                                String externalServiceProviderAccessToken = loginResult.getAccessToken().getToken();
                                                String externalServiceProviderName = "graph.facebook.com";
                                                // The names come from the SDK's current Profile, not
                                                // from the Graph response. If getCurrentProfile
                                                // returns null, the call throws, the catch below
                                                // shows the error toast, and registration is not
                                                // opened.
                                                firstName = Profile
                                                        .getCurrentProfile()
                                                        .getFirstName();
                                                lastName = Profile.getCurrentProfile ().getLastName ();


                                                // Email is optional. It is read only when the
                                                // response JSON exists and has an email key;
                                                // otherwise registration gets a null email.
                                                if (response.getJSONObject() != null && response.getJSONObject()
                                                        .has("email"))
                                                    email = response.getJSONObject()
                                                            .getString("email");
                                                startRegistrationActivityWithData(firstName, lastName, email, externalServiceProviderName, externalServiceProviderAccessToken);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(LoginActivity.this, getString(R.string.errorGettingDataFrom), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                        );
                        // Asks the Graph API only for id, name and email. The request runs
                        // asynchronously, so onCompleted fires after onException has already
                        // returned.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
                });
            }

            // A cancelled Facebook login clears the busy state and shows the cancel text as a
            // toast.
            @Override
            public void onCancel() {
                progressBar.setVisibility(View.INVISIBLE);
                disableClicks = false;
                String message = getString(R.string.cancel);
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                progressBar.setVisibility(View.INVISIBLE);
                disableClicks = false;
                String message = getString(R.string.errorConnectingFaceBook);
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
        // Runs after registerCallback, so the callback is in place before the login flow can
        // return.
        loginManager.logInWithReadPermissions(this, null);
    }

    /**
     * Passes the profile fields and the provider name and token to RegistrationActivity as extras.
     * The keys are plain strings, so renaming one here needs the same change wherever the extras
     * are read. Null or empty values are passed through unchanged.
     */
    private void startRegistrationActivityWithData(String firstName, String lastName, String email, String externalServiceProvidername
            , String externalProviderAccessToken) {
        Intent i = new Intent(LoginActivity.this, RegistrationActivity.class);
        i.putExtra("firstName", firstName);
        i.putExtra("lastName", lastName);
        i.putExtra("email", email);
        i.putExtra("externalServiceProvidername", externalServiceProvidername);
        i.putExtra("externalProviderAccessToken", externalProviderAccessToken);
        App.debug("starting register with external provide :" + externalServiceProvidername);
        startActivity(i);
    }

    private void login(String email, String password) {
        // Uses a new ApiManager bound to this activity, unlike the social logins, which use the
        // shared App.apiManager.
        final ApiManager apiManager = new ApiManager(this);
        progressBar.setVisibility(View.VISIBLE);
        disableClicks = true;
        apiManager.executeRequest(new ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                RidersAPIClient apiClient = App.getUnAuthenticatedRidersAPIClient();
                SyrivelProviderLoginRequest loginRequest = new SyrivelProviderLoginRequest();
                loginRequest.setEmailAddress(email);
                loginRequest.setPassword(password);
                // The typed email and password are stored on App before the request, so they keep
                // those values even when the call throws.
                App.userEmail = email;
                App.userPassword = password;
                SyrivelProviderLoginResponse syrivelProviderLoginResponse = apiClient.authenticationOustaproviderPost(loginRequest);

                // The credentials are copied on the background side before the response is
                // returned, so onResponse only has to start the profile fetch.
                App.sessionToken = syrivelProviderLoginResponse.getSessionToken();
                App.accessKeyId = syrivelProviderLoginResponse.getAccessKeyId();
                App.secretAccessKey = syrivelProviderLoginResponse.getSecretAccessKey();
                App.apiKey = syrivelProviderLoginResponse.getToken();
                return syrivelProviderLoginResponse;
            }

            @Override
            public void onResponse(Object response) {
                progressBar.setVisibility(View.INVISIBLE);
                disableClicks = false;
                // The profile request shows the spinner and blocks clicks again until it ends.
                getProfileData();
            }

            @Override
            public void onException(ApiClientException e) {
                progressBar.setVisibility(View.INVISIBLE);
                disableClicks = false;
                // A 404 shows the login error dialog. Any other error shows the general one.
                if (e.getStatusCode() == 404)
                    showErrorDialog(getString(R.string.loginError));
                else
                    showErrorDialog(getString(R.string.anErrorHassOccured));
            }
        });
    }

    /**
     * Must run after the credential fields on App are filled, because it calls the authenticated
     * client. On success it splits the mobile number, stores the name, email, phone, country code
     * and picture on App, saves them with App.app.saveData and then goes home. On failure it runs
     * the base handler and clears the busy state.
     */
    private void getProfileData() {
        progressBar.setVisibility(View.VISIBLE);
        disableClicks = true;
        ApiManager apiManager = new ApiManager(this);
        apiManager.executeRequest(new ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                RidersAPIClient apiClient = App.getAuthenticatedRidersAPIClient();
                return apiClient.profileGet();
            }


            @Override
            public void onSuccess() {
                super.onSuccess();

            }

            @Override
            public void onResponse(Object response) {
                disableClicks = false;
                progressBar.setVisibility(View.INVISIBLE);
                // The base response handler runs before the profile is read and stored.
                super.onResponse(response);
                ProfileResponse profileResponse = (ProfileResponse) response;
                String firstName = profileResponse.getFirstName();
                String lastName = profileResponse.getLastName();
                String email = profileResponse.getEmailAddress();
                String mobilenumber = profileResponse.getMobileNumber();
                String image = profileResponse.getPicture();
                // The first three characters of the mobile number are the country code
                String countryCode = mobilenumber.substring(0, 3);
                // For example, "+441234567" gives country code "+44" and phone "1234567".
                String phone = mobilenumber.substring(3);

                App.firstName = firstName;
                App.lastName = lastName;
                App.userEmail = email;
                App.userPhone = phone;
                App.countryCode = countryCode;
                App.userImage = image;
                App.app.saveData();
                startHomeActivity();
            }

            @Override
            public void onException(ApiClientException e) {
                // The base class handles the exception first; this screen then only re-enables
                // clicks and hides the spinner.
                super.onException(e);
                disableClicks = false;
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Reapplies the language setting and empties both fields each time the screen comes back to
     * the front, so an earlier email or password is not shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new Util().languageConfiguration(this);
        login_email_et.setText(null);
        login_password_et.setText(null);
    }

    /**
     * Uses its own TextView so the message appears in the app's medium typeface with padding. The
     * OK button has no listener and only dismisses the dialog.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setTypeface(App.tf_helveticaMedium);
        textView.setPadding(20, 20, 20, 20);
        textView.setText(msg);
        builder.setView(textView);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * The email is checked first and checking stops at the first failure, so at most one field
     * shows an error. A bad email with an empty password marks only the email field.
     */
    private boolean validateFields() {

        boolean valid = false;
        if (!isValidEmail(login_email_et.getText())) {
            login_email_et.setError(getString(R.string.registration_email_is_not_valid));
        } else if (login_password_et.getText ().length() < 1) {
            login_password_et.setError(getString(R.string.registration_password_is_not_valid));
        } else {
            valid = true;
        }
        return valid;
    }

    private boolean isValidEmail(CharSequence target) {
        // Null or empty text fails before the pattern is tried. Otherwise the whole text must
        // match Patterns.EMAIL_ADDRESS.
        return (TextUtils.isEmpty(target)) ? false: Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }

    /**
     * The request code is not checked. Every result goes to both the Facebook callback manager and
     * a new Twitter auth client, so either login flow can finish through this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        App.app.callbackManager.onActivityResult(requestCode, resultCode, data);
        TwitterAuthClient client = new TwitterAuthClient();
        client.onActivityResult(requestCode, resultCode, data);
    }
}
