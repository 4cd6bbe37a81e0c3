// Stand-in for Twitter Kit 1.x's AccountService (callback form): only the members the app calls.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.User;

public interface AccountService {
    void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback);
}
