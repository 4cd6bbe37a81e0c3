/*
 * Wrapper with a single receipt field. The receipt object itself holds the charges, the
 * adjustments and the price details.
 */
package com.syrivel.riders.model;

public class TripReceiptResponse {

    private TripReceiptResponseReceipt receipt;

    public TripReceiptResponseReceipt getReceipt() {
        return receipt;
    }

    public void setReceipt(TripReceiptResponseReceipt receipt) {
        this.receipt = receipt;
    }
}
