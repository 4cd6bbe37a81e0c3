// Stand-in for Zendesk SDK 1.x's ZendeskHelpCenterProvider: answers a section's articles from the
// data file /zendesk/articles.json on the class path, on the main thread.
package com.zendesk.sdk.network.impl;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the whole file with Gson on the calling thread and keeps only articles whose section
 * equals sectionId, so a null id yields none; a missing or unreadable file posts onError instead.
 */
public class ZendeskHelpCenterProvider implements HelpCenterProvider {
    static final String ARTICLES_FILE = "/zendesk/articles.json";

    public ZendeskHelpCenterProvider() {
    }

    @Override
    public void getArticles(Long sectionId, final ZendeskCallback<List<Article>> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        final List<Article> articles = new ArrayList<>();
        try (InputStream in = getClass().getResourceAsStream(ARTICLES_FILE)) {
            if (in == null) {
                throw new IllegalStateException(ARTICLES_FILE + " not found");
            }
            Reader reader = new InputStreamReader(in, "UTF-8");
            for (Article article : new Gson().fromJson(reader, Article[].class)) {
                if (sectionId != null && sectionId.equals(article.getSectionId())) {
                    articles.add(article);
                }
            }
        } catch (Exception e) {
            final ErrorResponse error = new ErrorResponse("Cannot read help-centre articles: " + e);
            if (callback != null) {
                main.post(() -> callback.onError(error));
            }
            return;
        }
        if (callback != null) {
            main.post(() -> callback.onSuccess(articles));
        }
    }
}
