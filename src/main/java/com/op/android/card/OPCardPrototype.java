/*
 * Holds one card or account while the payment screens fill or change it through the setters before
 * a request goes out. Only the kind is fixed at construction; the brand and every text field can
 * change and may stay null. A parcel carries seven strings, enums by name, and the private parcel
 * constructor reads them back in the same order.
 */
package com.op.android.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card (or bank account) of a request: its brand and kind, and what the user entered or an
 * earlier answer gave. The expiry date is "MMYY".
 */
public class OPCardPrototype implements Parcelable {

	private OPBrand brand;
	private final OPCardType paymentType;
	private String cvc;
	/**
	 * Filled from the alias gateway's answer before a payment with alias. The selection screen
	 * keeps a card whose alias is not empty instead of replacing it.
	 */
	private String alias;
	/**
	 * For direct debit this is the account number, followed by BLZ_SEPARATOR and the bank code
	 * unless the brand is NL.
	 */
	private String cardNumber;
	private String expiryDate;
	private String cardHolder;

	public OPCardPrototype(OPBrand brand, OPCardType paymentType) {
		this.brand = brand;
		this.paymentType = paymentType;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: brand, kind, CVC, alias, number, expiry
	 * date, holder. A swap would silently put, for example, the alias into the CVC.
	 */
	private OPCardPrototype(Parcel in) {
		String brandName = in.readString();
		brand = brandName == null ? null : OPBrand.valueOf(brandName);
		String typeName = in.readString();
		// A null name gives a null kind here rather than an error from valueOf.
		paymentType = typeName == null ? null : OPCardType.valueOf(typeName);
		cvc = in.readString();
		alias = in.readString();
		cardNumber = in.readString();
		expiryDate = in.readString();
		cardHolder = in.readString();
	}

	public OPBrand getBrand() {
		return brand;
	}

	public void setBrand(OPBrand brand) {
		this.brand = brand;
	}

	public OPCardType getPaymentType() {
		return paymentType;
	}

	public String getCVC() {
		return cvc;
	}

	public void setCVC(String cvc) {
		this.cvc = cvc;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null enums are written as null strings and come back as null.
		dest.writeString(brand == null ? null : brand.name());
		dest.writeString(paymentType == null ? null : paymentType.name());
		dest.writeString(cvc);
		dest.writeString(alias);
		dest.writeString(cardNumber);
		dest.writeString(expiryDate);
		dest.writeString(cardHolder);
	}

	public static final Parcelable.Creator<OPCardPrototype> CREATOR = new Parcelable.Creator<OPCardPrototype>() {
		public OPCardPrototype createFromParcel(Parcel in) {
			return new OPCardPrototype(in);
		}

		public OPCardPrototype[] newArray(int size) {
			return new OPCardPrototype[size];
		}
	};
}
