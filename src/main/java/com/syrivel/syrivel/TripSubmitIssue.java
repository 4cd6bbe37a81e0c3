/*
 * Files a support ticket with the Zendesk SDK for a trip the user reports a problem with. The trip
 * id and issue name come from the launching intent, and the issue name is shown as the heading. On
 * submit, an anonymous identity is set from the user's first name and email. A request is then
 * sent with the issue name and "android" as tags, a subject naming the issue and the user, and a
 * plain-text description of the user, the comment and the trip extras.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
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

public class TripSubmitIssue extends BaseActivity implements OnClickListener {
	private EditText commentEt;
	private String issuename;
	private TextView issuenameTv;
	private String tripId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_submit_issue);
		// The remaining trip fields are read from the same extras in submitTicket.
		tripId = getIntent().getStringExtra("tripId");
		issuename = getIntent().getStringExtra("issueName");
		initViews();
		updateUi();
	}

	private void updateUi() {
		setTitle(getString(R.string.SubmitTicket));
		issuenameTv.setText(issuename);
	}

	private void initViews() {
		findViewById(R.id.submitBt).setOnClickListener(this);
		issuenameTv = (TextView) findViewById(R.id.titleTv);
		commentEt = (EditText) findViewById(R.id.issueEditText);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.submitBt:
			submitTicket();
			break;

		default:
			// Other ids, such as those handled by BaseActivity, go to the base handler.
			super.onClick(view);
			break;
		}
	}

	private void submitTicket() {
		Identity anonymousIdentity = new AnonymousIdentity.Builder()
				.withNameIdentifier(App.getUserInfo().getFirstName())
				.withEmailIdentifier(App.getUserInfo().getEmail()).build();
		// The identity goes on the shared ZendeskConfig instance before the provider is created,
		// so the request is sent under this user.
		ZendeskConfig.INSTANCE.setIdentity(anonymousIdentity);

		final RequestProvider provider = new ZendeskRequestProvider();
		CreateRequest request = new CreateRequest();
		request.setTags(Arrays.asList(issuename, "android"));
		request.setSubject(issuename + " from  " + App.getUserInfo().getFirstName()
				+ " " + App.getUserInfo().getLastName());
		// Each line has the form "label: value\n". A missing string extra gives an empty value,
		// and a missing driverRating reads as 0.0 through getFloat, so the line is "driver Rating:
		// 0.0".
		String description = "";
		Bundle data = getIntent().getExtras();
		UserInfo userinfo = App.getUserInfo();
		description +="user name: "+ userinfo.getFirstName() + " "
				+ userinfo.getLastName()+"\n";
		description +="user phone: "+userinfo.getMobile()+"\n";
		description +="user email: "+userinfo.getEmail()+"\n";
		description +="tripID: "+ tripId+"\n";
		description +="user comment: "+ commentEt.getText().toString() + "\n";
		description += "tripTime: " + data.getString("time", "")+"\n";
		description += "pickup: " + data.getString("pickUp", "")+"\n";
		description += "destination: " + data.getString("destination", "")+"\n";
		description += "tripTotal Cost: " + data.getString("tripTotalCost", "")+"\n";
		description += "driver Name: " + data.getString("driverName", "")+"\n";
		description += "driver phone: " + data.getString("driverPhone", "")+"\n";
		description += "liscencePlate: " + data.getString("liscencePlate", "")+"\n";
		description += "driver Rating: " + data.getFloat("driverRating")+"\n";
		description += "car Name: " + data.getString("car", "")+"\n";
		request.setDescription(description);
		
		provider.createRequest(request, new ZendeskCallback<CreateRequest>() {

			@Override
			public void onSuccess(CreateRequest createRequest) {
				App.debug("sent ticket success ");
				// The user is thanked and the screen closes once the ticket is filed.
				Toast.makeText(TripSubmitIssue.this, R.string.weReceivedYourComment, Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onError(ErrorResponse errorResponse) {
				App.debug("sent ticket error ");
				// The screen stays open with the comment, so it can be sent again.
				Toast.makeText(TripSubmitIssue.this, R.string.anErrorHassOccured, Toast.LENGTH_LONG).show();
			}
		});

	}
}
