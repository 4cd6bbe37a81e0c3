// Stand-in for Zendesk SDK 1.x's BaseZendeskFeedbackConfiguration: the app supplies the subject.
package com.zendesk.sdk.model.request;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

public abstract class BaseZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {
    public BaseZendeskFeedbackConfiguration() {
    }
}
