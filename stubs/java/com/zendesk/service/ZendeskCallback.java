// Stand-in for Zendesk SDK 1.x's ZendeskCallback: only the members the app calls.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
