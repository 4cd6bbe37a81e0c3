// Stand-in for Zendesk SDK 1.x's BaseZendeskFeedbackConfiguration: the app supplies the subject.
package com.zendesk.sdk.model.request;

public abstract class BaseZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {
    public BaseZendeskFeedbackConfiguration() {
    }
}
