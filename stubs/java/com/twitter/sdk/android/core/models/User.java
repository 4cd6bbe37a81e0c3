// Stand-in for Twitter Kit 1.x's User model: only the members the app calls.
package com.twitter.sdk.android.core.models;

public class User {
    public final String name;

    public User(String name) {
        this.name = name;
    }
}
