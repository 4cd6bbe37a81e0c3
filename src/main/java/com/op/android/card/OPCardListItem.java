/*
 * Each factory pairs one brand with its kind, and that kind decides whether the selection screen
 * opens the card screen or the direct debit screen. The constructor is private, so items come only
 * from the factories or from a parcel. A parcel holds the two enum names as strings, brand first,
 * and the creator reads them back in that order with valueOf.
 */
package com.op.android.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment method offered on the selection screen: a brand and its kind.
 */
public class OPCardListItem implements Parcelable {

	private final OPBrand brand;
	private final OPCardType cardType;

	private OPCardListItem(OPBrand brand, OPCardType cardType) {
		this.brand = brand;
		this.cardType = cardType;
	}

	public static OPCardListItem createAmericanExpress() {
		return new OPCardListItem(OPBrand.AMERICAN_EXPRESS, OPCardType.CreditCard);
	}

	public static OPCardListItem createVisaCard() {
		return new OPCardListItem(OPBrand.VISA, OPCardType.CreditCard);
	}

	public static OPCardListItem createMasterCard() {
		return new OPCardListItem(OPBrand.MASTERCARD, OPCardType.CreditCard);
	}

	public static OPCardListItem createDinersClub() {
		return new OPCardListItem(OPBrand.DINERS_CLUB, OPCardType.CreditCard);
	}

	public static OPCardListItem createJcb() {
		return new OPCardListItem(OPBrand.JCB, OPCardType.CreditCard);
	}

	/**
	 * The three direct debit brands are the only items of kind DirectDebits; every other factory,
	 * PostFinance included, gives CreditCard.
	 */
	public static OPCardListItem createDirectdebitsDe() {
		return new OPCardListItem(OPBrand.DIRECTDEBITS_DE, OPCardType.DirectDebits);
	}

	public static OPCardListItem createDirectdebitsNl() {
		return new OPCardListItem(OPBrand.DIRECTDEBITS_NL, OPCardType.DirectDebits);
	}

	public static OPCardListItem createDirectdebitsAt() {
		return new OPCardListItem(OPBrand.DIRECTDEBITS_AT, OPCardType.DirectDebits);
	}

	public static OPCardListItem createMaestro() {
		return new OPCardListItem(OPBrand.MAESTRO, OPCardType.CreditCard);
	}

	public static OPCardListItem createBcmc() {
		return new OPCardListItem(OPBrand.BCMC, OPCardType.CreditCard);
	}

	/**
	 * PostFinance opens the card screen, which hides the card rows for it.
	 */
	public static OPCardListItem createPostFinance() {
		return new OPCardListItem(OPBrand.POSTFINANCE, OPCardType.CreditCard);
	}

	public OPBrand getBrand() {
		return brand;
	}

	public OPCardType getCardType() {
		return cardType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel. A name valueOf does not know makes it throw
		// IllegalArgumentException.
		dest.writeString(brand.name());
		dest.writeString(cardType.name());
	}

	public static final Parcelable.Creator<OPCardListItem> CREATOR = new Parcelable.Creator<OPCardListItem>() {
		public OPCardListItem createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first string read is the brand and
			// the second the kind.
			return new OPCardListItem(OPBrand.valueOf(in.readString()), OPCardType.valueOf(in.readString()));
		}

		public OPCardListItem[] newArray(int size) {
			return new OPCardListItem[size];
		}
	};
}
