/*
 * Collects a free-text comment and files it as a support ticket through the Zendesk SDK, tagged
 * "feedback" and "android". The ticket carries the user's name, phone and email from
 * App.getUserInfo() in its description. An empty comment is rejected with a toast before anything
 * is built or sent. The user's identity is set on the shared ZendeskConfig before the request
 * provider sends the ticket.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syrivel.syrivel.Entities.UserInfo;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.Arrays;

public class FeedBackActivity extends BaseActivity {
	Button submitButton;
	EditText commentEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initViews();
		setTitle(getString(R.string.feedback));
	}
	
	private void initViews(){
		(findViewById(R.id.submitBt)).setOnClickListener(this);
		commentEt = (EditText) findViewById(R.id.issueEditText);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.submitBt:
			submitFeedBack();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	
	private void submitFeedBack() {
		// Only zero length is rejected; a comment made only of spaces passes and is sent.
		if (commentEt.getText().length() == 0) {
			Toast.makeText(this, R.string.dontLeaveFieldsEmpty, Toast.LENGTH_LONG).show();
		} else {

			// An anonymous identity built from the user's first name and email is placed on the
			// ZendeskConfig singleton, so it replaces any identity set there before.
			Identity identity = new AnonymousIdentity.Builder().withNameIdentifier(App.getUserInfo().getFirstName())
					.withEmailIdentifier(App.getUserInfo().getEmail()).build();

			ZendeskConfig.INSTANCE.setIdentity(identity);
			final RequestProvider provider = new ZendeskRequestProvider();
			CreateRequest request = new CreateRequest();
			request.setTags(Arrays.asList("feedback", "android"));
			request.setSubject("feedback from  " + App.getUserInfo().getFirstName() + " " + App.getUserInfo().getLastName());
			String description = "";
			UserInfo userinfo = App.getUserInfo();
			
			// The description has four lines, for example "user name: first last", "user phone:
			// ...", "user email: ..." and "user comment: ...", and the last line has no trailing
			// newline.
			description += "user name: "  + userinfo.getFirstName() + " " + userinfo.getLastName() + "\n";
			description += "user phone: "  + userinfo.getMobile() + "\n";
			description += "user email: "  + userinfo.getEmail() + "\n";
			description += "user comment: "  + commentEt.getText().toString();
					
			request.setDescription(description);
			
			provider.createRequest(request, new ZendeskCallback<CreateRequest>() {
				@Override
				public void onSuccess(final CreateRequest createRequest) {
					App.debug("sent feedback success ");
					// the user is thanked and the screen closes once the ticket is filed
					Toast.makeText(FeedBackActivity.this, R.string.thankyouForFeedBack, Toast.LENGTH_LONG).show();
					FeedBackActivity.this.finish();
				}

				@Override
				public void onError(final ErrorResponse errorResponse) {
					App.debug("sent feedback error ");
					// The screen stays open with the comment, so it can be sent again.
					Toast.makeText(FeedBackActivity.this, R.string.anErrorHassOccured, Toast.LENGTH_LONG).show();
				}
			});

		}

	}

	
}
