/*
 * Shows the help-center articles of one section, whose id and screen title arrive as intent
 * extras, after setting an anonymous Zendesk identity. The articles are fetched asynchronously
 * with a centered progress bar shown while waiting. On success the same list feeds both the list
 * adapter and the field used by taps. Tapping a row opens the article detail screen with that
 * article's title and body.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrivel.syrivel.adapters.IssuesAdapter;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public class HelpArticlesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String[] issues_items_array;
    private ListView my_listview;
    /**
     * Section whose articles are loaded; 0 when the launching intent carries no "sectionId" extra.
     */
    long sectionId;
    /**
     * Stays null until the first successful fetch, and holds the exact list given to the adapter.
     */
    List<Article> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        Identity anonymousIdentity = new AnonymousIdentity.Builder()
                .build();
        // Set before any help-center request, so the fetch below runs under the anonymous
        // identity.
        ZendeskConfig.INSTANCE.setIdentity(anonymousIdentity);

        initViews();
        setTitle(getIntent().getStringExtra("title"));
        sectionId = getIntent().getLongExtra("sectionId",0);
        updateUi();
    }

    private void updateUi() {
        HelpCenterProvider provider = new ZendeskHelpCenterProvider();
        baseCenterProgressBar.setVisibility(View.VISIBLE);
        provider.getArticles(sectionId, new ZendeskCallback<List<Article>>() {
            @Override
            public void onSuccess(List<Article> articles) {
                baseCenterProgressBar.setVisibility(View.INVISIBLE);
                // The adapter and the list field get the same list object, so a row position
                // indexes the matching article.
                my_listview.setAdapter(new IssuesAdapter(HelpArticlesActivity.this, articles));
                list = articles;
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // On failure the spinner is hidden and no adapter is set, so the list stays empty
                // and no rows can be tapped.
                baseCenterProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initViews() {
        my_listview = (ListView) findViewById(R.id.issue_listview);
        my_listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, HelpArticleDetailActivity.class);
        // Only the title and body are passed on, so the detail screen needs no further request.
        i.putExtra("title", list.get(position).getTitle());
        i.putExtra("body", list.get(position).getBody());
        startActivity(i);
    }
}
