// Stand-in for Zendesk SDK 1.x's CreateRequest: only the members the app calls,
// plus getters (and the identity it was sent with) so tests can read it.
package com.zendesk.sdk.model.request;

import com.zendesk.sdk.model.access.Identity;

import java.util.List;

public class CreateRequest {
    private List<String> tags;
    private String subject;
    private String description;
    private Identity identity;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
