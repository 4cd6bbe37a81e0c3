/*
 * Mutable bean for a trip receipt made of a charge list, an adjustment list and price details. The
 * setters keep the list references they are given without copying them, and the getters return
 * those same references, so an edit through either side shows in both.
 */
package com.syrivel.riders.model;

import java.util.List;

public class TripReceiptResponseReceipt {

    /**
     * Both lists are null until set, so readers must expect null and not only an empty list.
     */
    private List<TripReceiptResponseReceiptChargesItem> charges;
    private List<TripReceiptResponseReceiptAdjustmentsItem> adjustments;
    private TripReceiptResponseReceiptPriceDetails priceDetails;

    public List<TripReceiptResponseReceiptChargesItem> getCharges() {
        return charges;
    }

    public void setCharges(List<TripReceiptResponseReceiptChargesItem> charges) {
        this.charges = charges;
    }

    public List<TripReceiptResponseReceiptAdjustmentsItem> getAdjustments() {
        return adjustments;
    }

    public void setAdjustments(List<TripReceiptResponseReceiptAdjustmentsItem> adjustments) {
        this.adjustments = adjustments;
    }

    public TripReceiptResponseReceiptPriceDetails getPriceDetails() {
        return priceDetails;
    }

    public void setPriceDetails(TripReceiptResponseReceiptPriceDetails priceDetails) {
        this.priceDetails = priceDetails;
    }
}
