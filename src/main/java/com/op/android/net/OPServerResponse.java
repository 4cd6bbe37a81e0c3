package com.op.android.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.op.android.card.OPBrand;
import com.op.android.card.OPPayType;

/**
 * The Class OPServerResponse.
 */
public class OPServerResponse implements Parcelable {
	
	/**
	 * Every field is written by writeToParcel and read back by readFromParcel in one fixed order.
	 * A new field must go at the same position in both methods, or every later field is read into
	 * the wrong slot.
	 */
	private OPPayType actionType;
	private String alias;
	private OPBrand brand;
	private String maskedCard;
	private String cardHolder;
	private OPActionStatus status;
	private OPErrorAction errorStatus;
	private String expireDate;
	private String htmlAnswer;
	private String payId;
	private String amount;
	private String pm;
	private String orderId;
	private String currency;
	/**
	 * The int fields default to 0 when never set, and that 0 is what gets parcelled for them.
	 */
	private int statusId;
	private int ncStatusId;
	private int ncErrorId;
	private String ncErrorPlusId;
	private String acceptance;
	private int ncErrorCn;
	private int ncErrorCardNo;
	private int ncErrorCvc;
	private int ncErrorEd;
	private String address;
	private String city;
	private String zip;
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public int getNcErrorCn() {
		return ncErrorCn;
	}

	public void setNcErrorCn(int ncErrorCn) {
		this.ncErrorCn = ncErrorCn;
	}

	public int getNcErrorCardNo() {
		return ncErrorCardNo;
	}

	public void setNcErrorCardNo(int ncErrorCardNo) {
		this.ncErrorCardNo = ncErrorCardNo;
	}

	public int getNcErrorCvc() {
		return ncErrorCvc;
	}

	public void setNcErrorCvc(int ncErrorCvc) {
		this.ncErrorCvc = ncErrorCvc;
	}

	public int getNcErrorEd() {
		return ncErrorEd;
	}

	public void setNcErrorEd(int ncErrorEd) {
		this.ncErrorEd = ncErrorEd;
	}

	public OPErrorAction getErrorStatus() {
		return errorStatus;
	}

	public int getStatusId() {
		return statusId;
	}

	public String getAcceptance() {
		return acceptance;
	}

	public void setAcceptance(String acceptance) {
		this.acceptance = acceptance;
	}

	public void setStatusId(int status_id) {
		this.statusId = status_id;
	}

	public int getNcStatusId() {
		return ncStatusId;
	}

	public void setNcStatusId(int ncStatus) {
		this.ncStatusId = ncStatus;
	}

	public int getNcErrorId() {
		return ncErrorId;
	}

	public void setNcErrorId(int ncErrorId) {
		this.ncErrorId = ncErrorId;
	}

	public String getNcErrorPlusId() {
		return ncErrorPlusId;
	}

	public void setNcErrorPlusId(String ncErrorPlusId) {
		this.ncErrorPlusId = ncErrorPlusId;
	}

	public void setErrorStatus(OPErrorAction errorStatus) {
		this.errorStatus = errorStatus;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getHtmlAnswer() {
		return htmlAnswer;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	public void setHtmlAnswer(String htmlAnswer) {
		this.htmlAnswer = htmlAnswer;
	}

	/**
	 * Instantiates a new oP server response.
	 */
	public OPServerResponse() {
	}

	/**
	 * Instantiates a new oP server response.
	 * 
	 * @param status
	 *            the status
	 */
	public OPServerResponse(OPActionStatus status) {
		// Every field other than status keeps its default of null or 0.
		this.status = status;
	}

	/**
	 * Instantiates a new oP server response.
	 * 
	 * @param status
	 *            the status
	 * @param actionType
	 *            the action type
	 */
	public OPServerResponse(OPActionStatus status, OPPayType actionType) {
		this(status);
		this.actionType = actionType;
	}

	/**
	 * Instantiates a new oP server response.
	 * 
	 * @param status
	 *            the status
	 * @param actionType
	 *            the action type
	 * @param htmlAnswer
	 *            the html answer
	 */
	public OPServerResponse(OPActionStatus status, OPPayType actionType,
			String htmlAnswer) {
		this(status, actionType);
		this.htmlAnswer = htmlAnswer;
	}

	/**
	 * Instantiates a new oP server response.
	 * 
	 * @param in
	 *            the in
	 */
	public OPServerResponse(Parcel in) {
		// All field values come from the parcel, which must have been written by writeToParcel of
		// this class.
		readFromParcel(in);
	}

	/**
	 * Instantiates a new oP server response.
	 * 
	 * @param status
	 *            the status
	 * @param actionType
	 *            the action type
	 * @param alias
	 *            the alias
	 * @param brand
	 *            the brand
	 * @param maskedCard
	 *            the masked card
	 * @param cardHolder
	 *            the card holder
	 * @param expireDate
	 *            the expire date
	 */
	public OPServerResponse(OPActionStatus status, OPPayType actionType,
			String alias, OPBrand brand, String maskedCard, String cardHolder,
			String expireDate) {
		// Chains through the (status, actionType) constructor. htmlAnswer and the payment and
		// error fields stay unset.
		this(status, actionType);
		this.alias = alias;
		this.brand = brand;
		this.maskedCard = maskedCard;
		this.cardHolder = cardHolder;
		this.expireDate = expireDate;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	/**
	 * Gets the action type.
	 * 
	 * @return the action type
	 */
	public OPPayType getActionType() {
		return actionType;
	}

	/**
	 * Gets the alias.
	 * 
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Gets the brand.
	 * 
	 * @return the brand
	 */
	public OPBrand getBrand() {
		return brand;
	}

	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	public OPActionStatus getStatus() {
		return status;
	}

	/**
	 * Gets the masked card.
	 * 
	 * @return the masked card
	 */
	public String getMaskedCard() {
		return maskedCard;
	}

	/**
	 * Reads the fields in the order written by writeToParcel.
	 * 
	 * @param in
	 *            the source parcel
	 */
	public void readFromParcel(Parcel in) {
		try {
			// writeToParcel stores a null enum as "", and valueOf("") throws
			// IllegalArgumentException, so null comes back as null. A name with no matching
			// constant also becomes null instead of failing the whole read.
			setActionType(OPPayType.valueOf(in.readString()));
		} catch (IllegalArgumentException e) {
			setActionType(null);
		}
		setAlias(in.readString());
		try {
			// Same empty-string rule as the action type. The field is assigned directly, which has
			// the same effect as calling the setter.
			brand = OPBrand.valueOf(in.readString());
		} catch (IllegalArgumentException e) {
			brand = null;
		}
		setMaskedCard(in.readString());
		setCardHolder(in.readString());
		try {
			status = OPActionStatus.valueOf(in.readString());
		} catch (IllegalArgumentException e) {
			status = null;
		}
		// Error status is read right after status, matching the write order.
		try {
			errorStatus = OPErrorAction.valueOf(in.readString());
		} catch (IllegalArgumentException e) {
			errorStatus = null;
		}
		setExpireDate(in.readString());
		setHtmlAnswer(in.readString());
		setPayId(in.readString());
		setAmount(in.readString());
		setPm(in.readString());
		setOrderId(in.readString());
		setCurrency(in.readString());
		// The ints sit between strings in the stream. Reading one as a string, or skipping one,
		// shifts every field after it.
		setStatusId(in.readInt());
		setNcStatusId(in.readInt());
		setNcErrorId(in.readInt());
		setNcErrorPlusId(in.readString());
		setAcceptance(in.readString());
		setNcErrorCn(in.readInt());
		setNcErrorCardNo(in.readInt());
		setNcErrorCvc(in.readInt());
		setNcErrorEd(in.readInt());
		setAddress(in.readString());
		setCity(in.readString());
		setZip(in.readString());
	}

	/**
	 * Sets the action type.
	 * 
	 * @param actionType
	 *            the new action type
	 */
	public void setActionType(OPPayType actionType) {
		this.actionType = actionType;
	}

	/**
	 * Sets the alias.
	 * 
	 * @param alias
	 *            the new alias
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Sets the brand.
	 * 
	 * @param brand
	 *            the new brand
	 */
	public void setBrand(OPBrand brand) {
		this.brand = brand;
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            the new status
	 */
	public void setStatus(OPActionStatus status) {
		this.status = status;
	}

	/**
	 * Sets the masked card.
	 * 
	 * @param maskedCard
	 *            the new masked card
	 */
	public void setMaskedCard(String maskedCard) {
		this.maskedCard = maskedCard;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.os.Parcelable#writeToParcel(android.os.Parcel,
	 * int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null enum is written as "" so the read side can turn it back into null through the
		// IllegalArgumentException path.
		dest.writeString(getActionType() == null ? "" : getActionType().name());
		// Plain strings are written as they are. A null string round-trips as null.
		dest.writeString(getAlias());
		dest.writeString(getBrand() == null ? "" : getBrand().name());
		dest.writeString(getMaskedCard());
		dest.writeString(getCardHolder());
		dest.writeString(getStatus() == null ? "" : getStatus().name());
		dest.writeString(getErrorStatus() == null ? "" : getErrorStatus()
				.name());
		dest.writeString(getExpireDate());
		dest.writeString(getHtmlAnswer());
		dest.writeString(getPayId());
		dest.writeString(getAmount());
		dest.writeString(getPm());
		dest.writeString(getOrderId());
		dest.writeString(getCurrency());
		// The three ids are written back to back, before ncErrorPlusId and acceptance, as
		// readFromParcel expects.
		dest.writeInt(getStatusId());
		dest.writeInt(getNcStatusId());
		dest.writeInt(getNcErrorId());
		dest.writeString(getNcErrorPlusId());
		dest.writeString(getAcceptance());
		dest.writeInt(getNcErrorCn());
		dest.writeInt(getNcErrorCardNo());
		dest.writeInt(getNcErrorCvc());
		dest.writeInt(getNcErrorEd());
		dest.writeString(getAddress());
		dest.writeString(getCity());
		dest.writeString(getZip());
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<OPServerResponse> CREATOR = new Parcelable.Creator<OPServerResponse>() {
		// The Parcelable machinery needs this CREATOR to rebuild the object when it is
		// unmarshalled.
		public OPServerResponse createFromParcel(Parcel in) {
			return new OPServerResponse(in);
		}

		public OPServerResponse[] newArray(int size) {
			return new OPServerResponse[size];
		}
	};

}
