// Stand-in for Zendesk SDK 1.x's HelpCenterProvider: only the members the app calls.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public interface HelpCenterProvider {
    void getArticles(Long sectionId, ZendeskCallback<List<Article>> callback);
}
