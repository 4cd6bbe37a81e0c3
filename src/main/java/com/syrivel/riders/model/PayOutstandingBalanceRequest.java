/*
 * Holds one payment method identifier string for a balance payment request; null until set.
 */
package com.syrivel.riders.model;

public class PayOutstandingBalanceRequest {

    private String paymentMethodId;

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }
}
