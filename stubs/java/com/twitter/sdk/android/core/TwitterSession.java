// Stand-in for Twitter Kit 1.x's TwitterSession: only the members the app calls,
// plus the display name the sign-in gave (answered by verifyCredentials).
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final String userName;
    final String name;

    public TwitterSession(TwitterAuthToken authToken, String userName, String name) {
        this.authToken = authToken;
        this.userName = userName;
        this.name = name;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public String getUserName() {
        return userName;
    }
}
