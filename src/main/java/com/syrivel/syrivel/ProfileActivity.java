/*
 * Shows the signed-in user's profile from App.getUserInfo and links to the edit-profile and
 * change-password screens. The fields are filled in onResume rather than onCreate, so edits made
 * on EditProfileActivity appear when the user returns. Besides the names, email and phone, it
 * loads the profile image through ImageLoader. It also picks the country flag icon by parsing the
 * stored country code plus mobile number with libphonenumber.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.syrivel.Entities.UserInfo;
import com.syrivel.syrivel.customviews.RoundImage;
import com.syrivel.syrivel.utils.UserFlag;

public class ProfileActivity extends BaseActivity {

	private TextView change_password;
	private TextView userNameTextview;
	private TextView firstNameTextview, lastNameTextview, phoneTextview,
			emailTextview;

	private UserInfo userInfo;

	protected PhoneNumberUtil mPhoneNumberUtil;
	ImageView phoneCountryImageIv;
	ImageView profileIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_fragment);
		initViews();
		setTitle(getString(R.string.profile_title));

	}

	private void initViews() {
		change_password = (TextView) findViewById(R.id.profile_change_password_btn);
		// The activity itself handles this click in onClick below.
		change_password.setOnClickListener(this);

		profileIv = (ImageView)findViewById(R.id.profile_image);
		phoneCountryImageIv = (ImageView) findViewById(R.id.imageViewProfileCountryImage);

		// info textviews
		firstNameTextview = (TextView) findViewById(R.id.profile_first_name_tv_value);
		lastNameTextview = (TextView) findViewById(R.id.profile_second_name_tv_value);
		emailTextview = (TextView) findViewById(R.id.profile_email_value);
		phoneTextview = (TextView) findViewById(R.id.profile_phone_value);
		userNameTextview = (TextView) findViewById(R.id.profile_fullname);

		TextView editprofileTv = getTopRightSettingTv();
		editprofileTv.setText(getString(R.string.edit_profile));
		editprofileTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextIntent = new Intent(ProfileActivity.this, EditProfileActivity.class);
				startActivity(nextIntent);

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.profile_change_password_btn:
			Intent i = new Intent(this, ChangePasswordActivity.class);
			startActivity(i);
			break;
		default:
			// Ids not handled here are passed on to BaseActivity's onClick.
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUiWithUserData();
	}

	private void updateUiWithUserData() {
		try {
			// Any exception while filling the views, e.g. from a null userInfo, is caught by the
			// outer catch and only printed, leaving the remaining views as they were.
			userInfo = App.getUserInfo();
			String fullname = userInfo.getFirstName() + " "
					+ userInfo.getLastName();
			firstNameTextview.setText(userInfo.getFirstName());
			lastNameTextview.setText(userInfo.getLastName());
			emailTextview.setText(userInfo.getEmail());
			// Country code and mobile are joined with no separator, e.g. "+44" and "7700900123"
			// show as "+447700900123".
			phoneTextview.setText(userInfo.getCountryCode()
					+ userInfo.getMobile());
			userNameTextview.setText(fullname);
			ImageLoader.getInstance().displayImage(userInfo.getUserImage(),
					profileIv, App.user_options);
			mPhoneNumberUtil = PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber numberProto;
			try {
				// With an empty default region the parser depends on the joined text carrying a
				// leading plus and the country calling code itself.
				numberProto = mPhoneNumberUtil.parse(userInfo.getCountryCode() + userInfo.getMobile(), "");
				int countryCode = numberProto.getCountryCode();
				UserFlag userflag = new UserFlag(this);
				// The numeric calling code is passed as a string, e.g. 44 becomes "44".
				int flag = userflag.getFlag("" + countryCode);
				phoneCountryImageIv.setImageDrawable(new RoundImage(flag));
			} catch (NumberParseException e) {
				System.err.println("NumberParseException was thrown: "
						+ e.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
