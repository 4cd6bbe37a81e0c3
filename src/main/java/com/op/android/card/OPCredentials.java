/*
 * An immutable holder that the screens pass to each progress task along with the pay data. It
 * parcels its three strings in constructor order, so the creator can hand the reads straight to
 * the constructor.
 */
package com.op.android.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The merchant's account at the gateway, sent with each request: PSPID, and the API user and
 * password (USERID, PSWD).
 */
public class OPCredentials implements Parcelable {

	private final String pspId;
	private final String userId;
	private final String password;

	public OPCredentials(String pspId, String userId, String password) {
		this.pspId = pspId;
		this.userId = userId;
		this.password = password;
	}

	public String getPspId() {
		return pspId;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pspId);
		dest.writeString(userId);
		dest.writeString(password);
	}

	public static final Parcelable.Creator<OPCredentials> CREATOR = new Parcelable.Creator<OPCredentials>() {
		public OPCredentials createFromParcel(Parcel in) {
			// Arguments are evaluated left to right, so the reads land as PSPID, user and
			// password, matching writeToParcel.
			return new OPCredentials(in.readString(), in.readString(), in.readString());
		}

		public OPCredentials[] newArray(int size) {
			return new OPCredentials[size];
		}
	};
}
