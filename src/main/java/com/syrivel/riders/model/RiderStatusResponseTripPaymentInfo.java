/*
 * Summarises the trip's payment as a type string and a last4 string, both stored unchanged.
 */
package com.syrivel.riders.model;

public class RiderStatusResponseTripPaymentInfo {

    private String type;
    private String last4;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }
}
