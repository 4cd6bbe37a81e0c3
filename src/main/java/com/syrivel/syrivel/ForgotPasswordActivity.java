/*
 * Runs a two-step password reset by phone. First, the number typed with the selected dial code is
 * checked and sent in a ForgotPasswordRequest; on success, the hidden set-new-password layout is
 * shown. Second, the code received and a new password entered twice are checked locally, and then
 * the code and password are sent in a ResetPasswordRequest. Both calls go through App.apiManager
 * with the unauthenticated riders client, and their outcome is reported in single-button dialogs.
 * Dial-code selection comes from BaseFlagActivity through initUI and initCodes.
 */
package com.syrivel.syrivel;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.ForgotPasswordRequest;
import com.syrivel.riders.model.ResetPasswordRequest;

public class ForgotPasswordActivity extends BaseFlagActivity implements View.OnClickListener {

  private Button forgot_password_btn;
  private EditText mobile_number;
  private Spinner country_code_spinner;
  private TextView countryCodeTv;
  private RelativeLayout countrySpinnerContainer;
  private EditText phoneEt;
  private boolean validResetData;

  ProgressBar progressBar;
  RelativeLayout setnewPasswordLAyout;
  EditText verifyCodeEt;
  EditText newPasswordEt;
  EditText newPasswordConfirmEt;
  private Button resetPasswordButton;
  private boolean email_isRequired = true;
  private boolean number_isRequired = true;
  TextView countrycodeTextview;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password);

    new Util().setStatusBarBackground(this);
    this.setTitle(this.getResources().getString(R.string.forget_password_title));

    initViews();
  }


  private void initViews() {
    initUI();
    // The dial-code spinner set up here by the base class is the mSpinner opened when the country
    // container is tapped.
    initCodes(this);

    forgot_password_btn = (Button) findViewById(R.id.forget_password_btn);
    forgot_password_btn.setOnClickListener(this);

    forgot_password_btn.setTypeface(App.tf_helveticaBold, Typeface.NORMAL);

    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    progressBar.setVisibility(View.INVISIBLE);
    country_code_spinner = (Spinner) findViewById(R.id.country_spinir);
    countrySpinnerContainer = (RelativeLayout) findViewById(R.id.country_spinirContainer);
    phoneEt = (EditText) findViewById(R.id.phoneEt);
    // mobile_number and phoneEt are the same EditText, so the font set through one applies to the
    // text read through the other.
    mobile_number = (EditText) findViewById(R.id.phoneEt);
    // countryCodeTv holds the dial-code prefix, for example "+44", which is prepended to the typed
    // number.
    countryCodeTv = (TextView) findViewById(R.id.registration_mobile_et);
    mobile_number.setTypeface(App.tf_helveticaThin, Typeface.NORMAL);

    setnewPasswordLAyout = (RelativeLayout) findViewById(R.id.setNewPasswordLayout);

    verifyCodeEt = (EditText) findViewById(R.id.verifyCodeEt);
    newPasswordEt = (EditText) findViewById(R.id.newPasswordEt);
    newPasswordConfirmEt = (EditText) findViewById(R.id.newPasswordConfirmEt);
    resetPasswordButton = (Button) findViewById(R.id.resetPasswordButton);
    resetPasswordButton.setOnClickListener(this);
    countrySpinnerContainer.setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.back_btn:
        finish();
      break;
      case R.id.country_spinirContainer:
        mSpinner.performClick();
      break;
      case R.id.registration_mobile_et:
        country_code_spinner.performClick();
      break;
      case R.id.forget_password_btn:
        // The request is sent only when validateFields passes; otherwise a dialog or field error
        // explains why.
        if (validateFields()) {
          sendForgetPasswordRequest();
        }
      break;
      case R.id.resetPasswordButton:
        resetPassword();
      break;
      default:
        super.onClick(v);
    }

  }

  private void resetPassword() {
    if (isValidResetData()) {
      progressBar.setVisibility(View.VISIBLE);
      App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {

        @Override
        public Object doInBackGround() {

          ResetPasswordRequest request = new ResetPasswordRequest();
          // Only the code and new password are sent; the confirm field is checked locally in
          // isValidResetData.
          request.setCode(verifyCodeEt.getText().toString());
          request.setPassword(newPasswordEt.getText().toString());
          return App.getUnAuthenticatedRidersAPIClient().resetpasswordPost(request);
        }

        @Override
        public void onFinish() {
          // The progress bar is hidden only in onFinish, not in onSuccess or onException.
          progressBar.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onSuccess() {
          // The dialog has no click listener, so the screen stays open after a successful reset.
          new Util().showSingleButtonDialog(ForgotPasswordActivity.this, getString(R.string.yourPasswordHasBeenReset),
              getString(R.string.ok), null);
        }

        @Override
        public void onException(ApiClientException e) {
          new Util().showSingleButtonDialog(ForgotPasswordActivity.this, getString(R.string.anErrorHassOccured),
              getString(R.string.ok), null);
        }
      });

    }

  }

  private void sendForgetPasswordRequest() {
    progressBar.setVisibility(View.VISIBLE);
    App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {

      @Override
      public Object doInBackGround() {

        // One leading zero is dropped before the dial code is prepended, in the same way as in
        // validateFields. For example, "+44" with "07700900123" gives "+447700900123".
        String phoneNum = phoneEt.getText().toString();
        if (phoneNum.startsWith("0")) {
          phoneNum = phoneNum.substring(1);
        }
        String fullNum = countryCodeTv.getText().toString() + phoneNum;
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.setMobileNumber(fullNum);
        return App.getUnAuthenticatedRidersAPIClient().forgotpasswordPost(request);
      }

      @Override
      public void onFinish() {
        progressBar.setVisibility(View.INVISIBLE);

      }

      @Override
      public void onSuccess() {

        new Util().showSingleButtonDialog(ForgotPasswordActivity.this,
            getString(R.string.ResetInstructionsSentToYourPhone), getString(R.string.ok), null);
        // The code and new-password fields appear only after the server accepts the number.
        setnewPasswordLAyout.setVisibility(View.VISIBLE);
      }

      @Override
      public void onException(ApiClientException e) {
        // Every API exception is reported as no data found for this phone, whatever its cause.
        new Util().showSingleButtonDialog(ForgotPasswordActivity.this,
            getString(R.string.WeCouldntFindAnyDataRelatedWithThisPhone), getString(R.string.ok), null);

      }

    });

  }

  /**
   * The composed number must match Util.parseNumber of the raw input with the same dial code,
   * after every "+" is removed. For "+44" and "07700900123", "447700900123" is compared with
   * parseNumber("07700900123", "+44"). An empty field is rejected with a dialog before that
   * comparison.
   */
  private boolean validateFields() {
    String phoneNum = phoneEt.getText().toString();
    if (phoneNum.startsWith("0")) {
      phoneNum = phoneNum.substring(1);
    }
    String fullNum = countryCodeTv.getText().toString() + phoneNum;
    if (phoneEt.getText().length() == 0) {
      new Util().showSingleButtonDialog(this, getString(R.string.dontLeaveFieldsEmpty), getString(R.string.ok), null);
      return false;
    }
    if (!fullNum.replace("+", "").equals(Util.parseNumber(phoneEt.getText().toString(), countryCodeTv.getText().toString()))) {
      // The error shows the composed number, dial code included, so the user sees what was
      // checked.
      phoneEt.setError(fullNum + " " + getString(R.string.registration_mobile_is_not_valid));
      return false;
    }
    return true;
  }

  private boolean isValidEmail(CharSequence target) {
    if (TextUtils.isEmpty(target)) {
      return false;
    } else {
      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
  }

  /**
   * The checks run in order, and only the first failure shows a dialog: an empty code, a password
   * shorter than six characters (exactly six is accepted), then a confirmation that differs.
   */
  public boolean isValidResetData() {
    boolean result = true;
    Util util = new Util();
    if (verifyCodeEt.getText().length() == 0) {
      util.showSingleButtonDialog(this, getString(R.string.dontLeaveFieldsEmpty), getString(R.string.ok), null);
      result = false;
    } else if (newPasswordEt.getText().length() < 6) {
      util.showSingleButtonDialog(this, getString(R.string.passwordShouldbeMorethansixChars), getString(R.string.ok),
          null);
      result = false;
    } else if (!newPasswordEt.getText().toString().equals(newPasswordConfirmEt.getText().toString())) {
      util.showSingleButtonDialog(this, getString(R.string.passwordnotmatch), getString(R.string.ok), null);
      result = false;
    }

    return result;
  }

  /**
   * Overridden from BaseFlagActivity with an empty body, so send does nothing on this screen.
   */
  @Override
  protected void send() {

  }
}
