// Stand-in for Twitter Kit 1.x's TwitterApiClient: only the account service, answered on the
// main thread from the sign-in that made the session.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return (includeEntities, skipStatus, callback) -> new Handler(Looper.getMainLooper()).post(() -> {
            if (session == null) {
                callback.failure(new TwitterException("No active session"));
            } else {
                String name = session.name != null ? session.name : session.getUserName();
                callback.success(new Result<>(new User(name)));
            }
        });
    }
}
