/*
 * Lists three help topics, and tapping one opens HelpArticlesActivity with a help-center section
 * id and a localized title. Before each launch, the shared ZendeskConfig gets a contact
 * configuration whose request subject is the fixed text "Support request". handleShakeEvent is
 * overridden with an empty body, so a shake does nothing on this screen.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zendesk.sdk.model.request.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class HelpActivity extends BaseActivity {

	private ImageView driver_iv;
	private Button change_password;

	private View howtouse;
	private View account;
	private View payment;

	private View oustaforbusiness;

	private BaseActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initViews();
		setTitle(getString(R.string.help));
	}

	private void initViews() {
		account = findViewById(R.id.help_account_layout);
		payment = findViewById(R.id.help_payment_layout);
		howtouse = findViewById(R.id.help_howtouse_layout);

		account.setOnClickListener(this);
		payment.setOnClickListener(this);
		howtouse.setOnClickListener(this);

	}

	@Override
	public void handleShakeEvent(int count) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// the numbers are help center section ids
			case R.id.help_howtouse_layout:
				showZenArticles(201706959L,getString(R.string.help_screen_howtouse));
			break;
			case R.id.help_account_layout:
				showZenArticles(201762945L,getString(R.string.help_screen_account));
			break;
			case R.id.help_payment_layout:
				showZenArticles(201706979L,getString(R.string.payment));
				break;
		default:
			super.onClick(v);
			break;
		}

	}

	private void showZenArticles(long sectionId,String title) {
		// The configuration goes on the ZendeskConfig singleton, so any contact screen opened
		// after this uses the "Support request" subject.
		ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
			@Override
			public String getRequestSubject() {
				return "Support request";
			}
		} );
		Intent helpintent = new Intent(this, HelpArticlesActivity.class);
		// The section id is put as a long, so the receiving activity has to read it with
		// getLongExtra.
		helpintent.putExtra("sectionId", sectionId);
		helpintent.putExtra("title", title);
		startActivity(helpintent);
	}

}
