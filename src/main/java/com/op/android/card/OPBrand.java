package com.op.android.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Card and account brands, each with the name the gateway uses for it in the BRAND field.
 */
public enum OPBrand implements Parcelable {
	AMERICAN_EXPRESS("American Express"), VISA("VISA"), MASTERCARD("MasterCard"), DINERS_CLUB("Diners Club"),
	JCB("JCB"), MAESTRO("Maestro"), BCMC("BCMC"), POSTFINANCE("PostFinance Card"),
	DIRECTDEBITS_DE("Direct Debits DE"), DIRECTDEBITS_NL("Direct Debits NL"), DIRECTDEBITS_AT("Direct Debits AT");

	private final String gatewayName;

	OPBrand(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	/**
	 * The brand with this gateway name (case ignored), or null for none.
	 */
	public static OPBrand fromGatewayName(String name) {
		for (OPBrand brand : values()) {
			if (brand.gatewayName.equalsIgnoreCase(name)) {
				return brand;
			}
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name());
	}

	public static final Parcelable.Creator<OPBrand> CREATOR = new Parcelable.Creator<OPBrand>() {
		public OPBrand createFromParcel(Parcel in) {
			return OPBrand.valueOf(in.readString());
		}

		public OPBrand[] newArray(int size) {
			return new OPBrand[size];
		}
	};
}
