/*
 * Describes one payment method entry with an identifier, a type string and a last4 string, all
 * kept as plain strings.
 */
package com.syrivel.riders.model;

public class PaymentMethodsResponsePaymentMethodsItem {

    private String paymentMethodId;
    private String type;
    /**
     * Held as a String, so any leading zeros survive and no length is enforced.
     */
    private String last4;

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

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
