package com.op.android.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kind of payment method: a card (entered on the card screen) or a bank account for direct
 * debit (entered on the direct debit screen).
 */
public enum OPCardType implements Parcelable {
	CreditCard, DirectDebits;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name());
	}

	public static final Parcelable.Creator<OPCardType> CREATOR = new Parcelable.Creator<OPCardType>() {
		public OPCardType createFromParcel(Parcel in) {
			return OPCardType.valueOf(in.readString());
		}

		public OPCardType[] newArray(int size) {
			return new OPCardType[size];
		}
	};
}
