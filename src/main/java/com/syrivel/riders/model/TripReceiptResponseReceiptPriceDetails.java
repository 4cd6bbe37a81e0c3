/*
 * Mutable bean holding only the receipt's currency code, stored as a plain string and null until
 * set.
 */
package com.syrivel.riders.model;

public class TripReceiptResponseReceiptPriceDetails {

    private String currencyCode;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
