/*
 * Shows the user's invite code, fetched through App.getUserInviteCode with a centred progress bar
 * until it arrives, and a button that hands off to App.inviteFriends; any other click goes to
 * BaseActivity.onClick.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;

public class InviteFriendsActivity extends BaseActivity {

	TextView userInviteCodeTv;
	TextView inviteFriendsButtonTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.activity_invite_friends);

		initViews();

		updateUi();
	}

	private void updateUi() {
		setTitle(R.string.inviteFriends);
		baseCenterProgressBar.setVisibility(View.VISIBLE);
		// The spinner is hidden only in onSuccess, so it stays visible if the fetch never reports
		// success.
		App.getUserInviteCode(new GeneralListner() {
			@Override
			public void onSuccess() {
				baseCenterProgressBar.setVisibility(View.INVISIBLE);
				userInviteCodeTv.setText(App.userInviteCode);
			}
		}, false);

	}

	private void initViews() {
		userInviteCodeTv = (TextView) findViewById(R.id.promotion_invite_friend_code);
		inviteFriendsButtonTv = (TextView) findViewById(R.id.promotion_invite_friend_btn);

		// This activity is the click listener; onClick below routes by view id.
		inviteFriendsButtonTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promotion_invite_friend_btn:
			App.inviteFriends(InviteFriendsActivity.this);
			break;
		default:
			// Ids not handled here go to BaseActivity's own click handling.
			super.onClick(v);
		}
	}
}
