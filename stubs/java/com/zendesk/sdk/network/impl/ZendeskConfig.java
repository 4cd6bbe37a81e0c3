// Stand-in for Zendesk SDK 1.x's ZendeskConfig: keeps the identity and contact configuration.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.ZendeskFeedbackConfiguration;

public enum ZendeskConfig {
    /**
     * This stub needs no init call, whereas the real ZendeskConfig must be initialized before use.
     */
    INSTANCE;

    private Identity identity;
    private ZendeskFeedbackConfiguration contactConfiguration;

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public ZendeskFeedbackConfiguration getContactConfiguration() {
        return contactConfiguration;
    }

    public void setContactConfiguration(ZendeskFeedbackConfiguration contactConfiguration) {
        this.contactConfiguration = contactConfiguration;
    }
}
