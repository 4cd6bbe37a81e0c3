// Stand-in for Zendesk SDK 1.x's ZendeskFeedbackConfiguration: only the members the app calls.
package com.zendesk.sdk.model.request;

public interface ZendeskFeedbackConfiguration {
    String getRequestSubject();
}
