/*
 * Holds five strings describing a card: alias, brand, last4, expiry date and holder name, each set
 * and read through plain accessors with no checks.
 */
package com.syrivel.riders.model;

public class AddPaymentMethodRequest {

    private String alias;
    private String brand;
    /**
     * No format is enforced, so last4 keeps whatever string is set, including null, an empty
     * string or more than four characters.
     */
    private String last4;
    private String expiryDate;
    private String cardHolder;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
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
}
