// Stand-in for Twitter Kit 1.x's TwitterException: only the members the app calls.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
