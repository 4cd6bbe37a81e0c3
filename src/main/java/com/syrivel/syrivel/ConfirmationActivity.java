/*
 * Finishes sign-up from intent extras: the verification id, display number, full number, names,
 * e-mail, and either a password or an external provider's name and token. A single background call
 * confirms the SMS code and then registers. The externalProviderName extra decides which of the
 * two registration requests is sent. The returned credentials go into App's static fields, and on
 * success the profile extras are copied to App and saved. App.getStatus must then succeed before
 * HomeActivity opens. Resend asks for a new SMS and replaces verificationId.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.riders.RidersAPIClient;
import com.syrivel.riders.model.ExternalProviderRegistrationRequest;
import com.syrivel.riders.model.MobileConfirmationRequest;
import com.syrivel.riders.model.MobileVerificationRequest;
import com.syrivel.riders.model.MobileVerificationResponse;
import com.syrivel.riders.model.SyrivelProviderRegistrationRequest;
import com.syrivel.riders.model.ExternalProviderRegistrationResponse;
import com.syrivel.riders.model.SyrivelProviderRegistrationResponse;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.Util;

/**
 * The last sign-up step: the code sent by SMS confirms the mobile number, then the account is made
 * (with e-mail and password, or with the Facebook or Twitter sign-in RegistrationActivity carried
 * on) and the rider goes home signed in.
 */
public class ConfirmationActivity extends BaseActivity {

    private EditText codeEt;
    private ProgressBar progressBar;
    /**
     * Starts as the earlier verification's id. It is replaced by each resend and is sent with both
     * the confirmation and the registration request.
     */
    private String verificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        setTitle(R.string.confirmationTitle);
        // The hint joins countryCode and phoneNumber with no space between them, e.g. "+20" and
        // "1001234567" give "+201001234567".
        verificationId = getIntent().getStringExtra("confirmationId");
        ((TextView) findViewById(R.id.confirmationHintTv)).setText(getString(R.string.confirmationHint) + " "
                + getIntent().getStringExtra("countryCode") + getIntent().getStringExtra("phoneNumber"));
        codeEt = (EditText) findViewById(R.id.confirmationCodeEt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.confirmationConfirmTv).setOnClickListener(this);
        findViewById(R.id.confirmationResendTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmationConfirmTv:
                // The code is trimmed, and the same trimmed text is what gets sent. A blank code
                // only marks the field.
                if (codeEt.getText().toString().trim().isEmpty())
                    codeEt.setError(getString(R.string.dontLeaveFieldsEmpty));
                else
                    confirmAndRegister(codeEt.getText().toString().trim());
                break;
            case R.id.confirmationResendTv:
                resendCode();
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * fullPhoneNumber is the number sent in every request on this screen. The phoneNumber and
     * countryCode extras are only displayed and stored.
     */
    private String mobileNumber() {
        return getIntent().getStringExtra("fullPhoneNumber");
    }

    /**
     * No error dialog is shown here. Only a successful response changes verificationId, so the
     * next confirmation uses the newest id.
     */
    private void resendCode() {
        progressBar.setVisibility(View.VISIBLE);
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                MobileVerificationRequest request = new MobileVerificationRequest();
                request.setMobileNumber(mobileNumber());
                return App.getUnAuthenticatedRidersAPIClient().authenticationMobilenumberVerifyPost(request);
            }

            @Override
            public void onResponse(Object result) {
                verificationId = ((MobileVerificationResponse) result).getVerificationId();
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void confirmAndRegister(final String code) {
        progressBar.setVisibility(View.VISIBLE);
        // The intent is captured once so both the background call and onSuccess read the same
        // extras.
        final Intent extras = getIntent();
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                RidersAPIClient apiClient = App.getUnAuthenticatedRidersAPIClient();
                MobileConfirmationRequest confirmation = new MobileConfirmationRequest();
                confirmation.setVerificationId(verificationId);
                confirmation.setCode(code);
                // The confirmation result is not used. If this call throws, doInBackGround ends
                // before either registration request is made.
                apiClient.authenticationMobilenumberConfirmPost(confirmation);
                // The key's presence alone selects the external-provider path, whatever its value.
                if (extras.hasExtra("externalProviderName")) {
                    ExternalProviderRegistrationRequest request = new ExternalProviderRegistrationRequest();
                    request.setFirstName(extras.getStringExtra("firstName"));
                    request.setLastName(extras.getStringExtra("lastName"));
                    request.setEmailAddress(extras.getStringExtra("email"));
                    request.setMobileNumber(mobileNumber());
                    request.setVerificationId(verificationId);
                    request.setProviderName(extras.getStringExtra("externalProviderName"));
                    request.setProviderToken(extras.getStringExtra("externalProviderToken"));
                    ExternalProviderRegistrationResponse response = apiClient.authenticationExternalproviderPut(request);
                    // The provider name and token are copied to App only after the registration
                    // call returns, so a failed registration leaves the old values in place.
                    App.externalServiceProviderName = request.getProviderName();
                    App.externalServiceProviderToken = request.getProviderToken();
                    storeCredentials(response.getSessionToken(), response.getAccessKeyId(), response.getSecretAccessKey(), response.getToken());
                } else {
                    SyrivelProviderRegistrationRequest request = new SyrivelProviderRegistrationRequest();
                    request.setFirstName(extras.getStringExtra("firstName"));
                    request.setLastName(extras.getStringExtra("lastName"));
                    request.setEmailAddress(extras.getStringExtra("email"));
                    request.setPassword(extras.getStringExtra("passWord"));
                    request.setMobileNumber(mobileNumber());
                    request.setVerificationId(verificationId);
                    SyrivelProviderRegistrationResponse response = apiClient.authenticationOustaproviderPut(request);
                    // The password extra is kept in App.userPassword for later use, as
                    // ChangePasswordActivity also does.
                    App.userPassword = request.getPassword();
                    storeCredentials(response.getSessionToken(), response.getAccessKeyId(), response.getSecretAccessKey(), response.getToken());
                }
                // No result is needed, because onSuccess reads everything from the extras.
                return null;
            }

            @Override
            public void onSuccess() {
                // The profile is stored from what was entered before sign-up, not from the
                // registration response.
                App.firstName = extras.getStringExtra("firstName");
                App.lastName = extras.getStringExtra("lastName");
                App.userEmail = extras.getStringExtra("email");
                App.userPhone = extras.getStringExtra("phoneNumber");
                App.countryCode = extras.getStringExtra("countryCode");
                App.app.saveData();
                // HomeActivity is started only from getStatus's onSuccess. NEW_TASK with
                // CLEAR_TASK drops the sign-up screens from the back stack.
                App.getStatus(new GeneralListner() {
                    @Override
                    public void onSuccess() {
                        Intent i = new Intent(ConfirmationActivity.this, HomeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                });
            }

            @Override
            public void onException(ApiClientException e) {
                // Both requests run in one call, so a 400 from either the confirmation or the
                // registration is shown as a wrong code.
                super.onException(e);
                new Util().showSingleButtonDialog(ConfirmationActivity.this,
                        getString(e.getStatusCode() == 400 ? R.string.wrongCode : R.string.anErrorHassOccured),
                        getString(R.string.ok), null);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The response's token goes into App.apiKey, beside the session credentials.
     */
    private static void storeCredentials(String sessionToken, String accessKeyId, String secretAccessKey, String apiKey) {
        App.sessionToken = sessionToken;
        App.accessKeyId = accessKeyId;
        App.secretAccessKey = secretAccessKey;
        App.apiKey = apiKey;
    }
}
