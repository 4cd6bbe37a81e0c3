// Stand-in for Twitter Kit 1.x's TwitterCore: only the members the app calls.
package com.twitter.sdk.android.core;

import android.app.Activity;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    /**
     * The session is held only in memory here and is lost when the process ends, whereas the real
     * TwitterCore persists sessions across restarts.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public void logIn(Activity activity, Callback<TwitterSession> callback) {
        new TwitterAuthClient().authorize(activity, callback);
    }

    public void logOut() {
        sessionManager.clearActiveSession();
    }
}
