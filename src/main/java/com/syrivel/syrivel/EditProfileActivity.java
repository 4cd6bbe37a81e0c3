/*
 * Loads the stored first name, last name and e-mail into the fields. Save checks them and posts
 * the trimmed values through the authenticated client using App.apiManager. On success, the same
 * values are written to App, saved, and the screen closes. On failure, a dialog explains the error
 * and the edits stay on screen.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.riders.model.EditProfileRequest;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.Util;

/**
 * Changes the rider's names and e-mail on the backend, then in the app's stored profile.
 */
public class EditProfileActivity extends BaseActivity {

    private EditText firstNameEt, lastNameEt, emailEt;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setTitle(R.string.editProfileTitle);
        firstNameEt = (EditText) findViewById(R.id.editProfileFirstNameEt);
        lastNameEt = (EditText) findViewById(R.id.editProfileLastNameEt);
        emailEt = (EditText) findViewById(R.id.editProfileEmailEt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        firstNameEt.setText(App.firstName);
        lastNameEt.setText(App.lastName);
        emailEt.setText(App.userEmail);
        findViewById(R.id.editProfileSaveTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order, and only the first failing field is marked. For example, a
        // blank first name with a bad e-mail marks only the first name.
        if (v.getId() != R.id.editProfileSaveTv) {
            super.onClick(v);
        } else if (firstNameEt.getText().toString().trim().isEmpty()) {
            firstNameEt.setError(getString(R.string.registration_firstname_is_required));
        } else if (lastNameEt.getText().toString().trim().isEmpty()) {
            lastNameEt.setError(getString(R.string.registration_lastname_is_required));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEt.getText().toString().trim()).matches()) {
            emailEt.setError(getString(R.string.registration_email_is_not_valid));
        } else {
            save();
        }
    }

    private void save() {
        // App is later updated from this request rather than from the response, so it holds
        // exactly the trimmed values that were posted.
        final EditProfileRequest request = new EditProfileRequest();
        request.setFirstName(firstNameEt.getText().toString().trim());
        request.setLastName(lastNameEt.getText().toString().trim());
        request.setEmailAddress(emailEt.getText().toString().trim());
        progressBar.setVisibility(View.VISIBLE);
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                return App.getAuthenticatedRidersAPIClient().profilePost(request);
            }

            @Override
            public void onSuccess() {
                App.firstName = request.getFirstName();
                App.lastName = request.getLastName();
                App.userEmail = request.getEmailAddress();
                App.app.saveData();
                // The screen closes only after success, so a failed save keeps the user's edits.
                finish();
            }

            @Override
            public void onException(ApiClientException e) {
                super.onException(e);
                // A 409 status means the e-mail is taken. The message joins
                // userAlreadyRegisteredWithTheSame, the word from R.string.email, and a full stop.
                String message = e.getStatusCode() == 409
                        ? getString(R.string.userAlreadyRegisteredWithTheSame) + getString(R.string.email) + "."
                        : getString(R.string.anErrorHassOccured);
                new Util().showSingleButtonDialog(EditProfileActivity.this, message, getString(R.string.ok), null);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
