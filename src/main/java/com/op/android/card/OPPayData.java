/*
 * Both pay types start out equal. The screens may change the current one with setPayType, for
 * example to PaymentWithAlias after the alias page, while the initial one keeps what the caller
 * asked for. The card is nested as its own parcelable, and every field is written and read in one
 * fixed order.
 */
package com.op.android.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment request: its pay type (which the screens may change, while the initial one stays),
 * order id, amount in hundredths, currency and card.
 */
public class OPPayData implements Parcelable {

	private OPPayType payType;
	private final OPPayType initialPayType;
	private final String orderId;
	/**
	 * In hundredths of the currency unit, so 12.50 is 1250.
	 */
	private final int amount;
	private String currency;
	private OPCardPrototype card;

	public OPPayData(OPPayType payType, String orderId, int amount, String currency, OPCardPrototype card) {
		this.payType = payType;
		// Later setPayType calls leave this unchanged. Screens test it, for example so that a
		// NewAlias request returns the new alias instead of paying with it.
		this.initialPayType = payType;
		this.orderId = orderId;
		this.amount = amount;
		this.currency = currency;
		this.card = card;
	}

	private OPPayData(Parcel in) {
		payType = readPayType(in);
		// Mirrors writeToParcel: current type, initial type, order id, amount, currency, card.
		initialPayType = readPayType(in);
		orderId = in.readString();
		amount = in.readInt();
		currency = in.readString();
		// The card's class loader lets the parcel find OPCardPrototype's creator; a null card
		// written by writeParcelable comes back as null.
		card = in.readParcelable(OPCardPrototype.class.getClassLoader());
	}

	private static OPPayType readPayType(Parcel in) {
		String name = in.readString();
		return name == null ? null : OPPayType.valueOf(name);
	}

	public OPPayType getPayType() {
		return payType;
	}

	public void setPayType(OPPayType payType) {
		this.payType = payType;
	}

	public OPPayType getInitialPayType() {
		return initialPayType;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public OPCardPrototype getCard() {
		return card;
	}

	public void setCard(OPCardPrototype card) {
		this.card = card;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(payType == null ? null : payType.name());
		dest.writeString(initialPayType == null ? null : initialPayType.name());
		dest.writeString(orderId);
		dest.writeInt(amount);
		dest.writeString(currency);
		// The flags are passed on so the nested card is written under the same parcelling mode as
		// the pay data.
		dest.writeParcelable(card, flags);
	}

	public static final Parcelable.Creator<OPPayData> CREATOR = new Parcelable.Creator<OPPayData>() {
		public OPPayData createFromParcel(Parcel in) {
			return new OPPayData(in);
		}

		public OPPayData[] newArray(int size) {
			return new OPPayData[size];
		}
	};
}
