// Stand-in for Twitter Kit 1.x's Result: only the members the app calls.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
