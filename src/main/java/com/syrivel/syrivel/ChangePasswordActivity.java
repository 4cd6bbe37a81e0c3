/*
 * Checks the three password fields when Save is tapped, then posts the old and new passwords
 * through the authenticated client using App.apiManager. When the request succeeds, the new
 * password replaces App.userPassword and is saved, and the screen closes once the confirmation
 * dialog's OK is tapped. While the request runs, the progress bar is shown and onFinish hides it.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.riders.model.ChangePasswordRequest;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.Util;

/**
 * Changes the e-mail login's password: the current one, then the new one twice (six characters
 * at least, the same both times).
 */
public class ChangePasswordActivity extends BaseActivity {

    private EditText oldPasswordEt, newPasswordEt, confirmPasswordEt;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle(R.string.changePassword);
        oldPasswordEt = (EditText) findViewById(R.id.oldPasswordEt);
        newPasswordEt = (EditText) findViewById(R.id.newPasswordEt);
        confirmPasswordEt = (EditText) findViewById(R.id.newPasswordConfirmEt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.changePasswordSaveTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view go to BaseActivity's own handler.
        if (v.getId() != R.id.changePasswordSaveTv) {
            super.onClick(v);
            return;
        }
        Util util = new Util();
        String newPassword = newPasswordEt.getText().toString();
        // The checks run in order and only the first failure is reported. For the current
        // password, only emptiness is checked. The new password is not trimmed: "12345" fails the
        // length check, and "abc123" against "abc123 " fails the match.
        if (oldPasswordEt.getText().length() == 0 || newPassword.isEmpty())
            util.showSingleButtonDialog(this, getString(R.string.dontLeaveFieldsEmpty), getString(R.string.ok), null);
        else if (newPassword.length() < 6)
            util.showSingleButtonDialog(this, getString(R.string.passwordShouldbeMorethansixChars), getString(R.string.ok), null);
        else if (!newPassword.equals(confirmPasswordEt.getText().toString()))
            util.showSingleButtonDialog(this, getString(R.string.passwordnotmatch), getString(R.string.ok), null);
        else
            changePassword(oldPasswordEt.getText().toString(), newPassword);
    }

    private void changePassword(String oldPassword, final String newPassword) {
        final ChangePasswordRequest request = new ChangePasswordRequest();
        request.setOldPassword(oldPassword);
        request.setNewPassword(newPassword);
        progressBar.setVisibility(View.VISIBLE);
        // The request object is final so the background callback can read it.
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                return App.getAuthenticatedRidersAPIClient().authenticationOustaproviderPasswordPost(request);
            }

            @Override
            public void onSuccess() {
                // App.userPassword is updated before saveData, so the stored password matches what
                // the backend now holds.
                App.userPassword = newPassword;
                App.app.saveData();
                new Util().showSingleButtonDialog(ChangePasswordActivity.this, getString(R.string.passwordChanged),
                        getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }

            @Override
            public void onException(ApiClientException e) {
                // A 400 status is read as a wrong current password. Any other status gets the
                // generic error message.
                super.onException(e);
                new Util().showSingleButtonDialog(ChangePasswordActivity.this, getString(e.getStatusCode() == 400
                        ? R.string.wrongCurrentPassword : R.string.anErrorHassOccured), getString(R.string.ok), null);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
