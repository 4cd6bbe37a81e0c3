/*
 * Shows one help article from the launching intent: the "body" extra rendered as HTML and the
 * "title" extra in the header text view, under a fixed window title.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class HelpArticleDetailActivity extends BaseActivity {
	private TextView tellUs_title_tv;
	private TextView bodyTv;

	String body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_article_details);
		// initView must run before the setText calls below, because it assigns both text views.
		initView();
		body = getIntent().getStringExtra("body");

		bodyTv.setText(Html.fromHtml(body));
		this.setTitle(getString(R.string.yourIssue));
		tellUs_title_tv.setText(getIntent().getStringExtra("title"));

	}

	private void initView() {
		tellUs_title_tv = (TextView) findViewById(R.id.tell_us_more_title);
		bodyTv = (TextView) findViewById(R.id.tell_us_more_description_txt);
	}

}
