// Stand-in for Zendesk SDK 1.x's help-centre Article: only the members the app calls,
// plus its section (filled by Gson from the stand-in's data file).
package com.zendesk.sdk.model.helpcenter;

public class Article {
    private Long sectionId;
    private String title;
    private String body;

    public Long getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
