// Stand-in for the Facebook SDK's LoginManager: starts the provider's sign-in screen for a
// result and turns that result into the registered callback's onSuccess/onCancel/onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the current profile is cleared; the Facebook SDK also clears the current access token.
     */
    public void logOut() {
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, use CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    /**
     * The permissions argument is ignored, whereas the Facebook SDK asks the user for those read
     * permissions; this only starts an activity for LOGIN_ACTION with REQUEST_CODE.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(LOGIN_ACTION), REQUEST_CODE);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            String firstName = data.getStringExtra(EXTRA_FIRST_NAME);
            String lastName = data.getStringExtra(EXTRA_LAST_NAME);
            String name = data.getStringExtra(EXTRA_NAME);
            if (name == null) {
                name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
            }
            Profile.setCurrentProfile(new Profile(firstName, lastName));
            AccessToken accessToken = new AccessToken(token, name, data.getStringExtra(EXTRA_EMAIL));
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onError(new FacebookException("Facebook sign-in failed: no access token"));
        }
        return true;
    }
}
