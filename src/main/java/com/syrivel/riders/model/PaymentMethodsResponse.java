/*
 * Wraps a list of payment method items; the getter returns the stored list reference itself, so
 * changes made through it alter this object.
 */
package com.syrivel.riders.model;

import java.util.List;

public class PaymentMethodsResponse {

    private List<PaymentMethodsResponsePaymentMethodsItem> paymentMethods;

    public List<PaymentMethodsResponsePaymentMethodsItem> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethodsResponsePaymentMethodsItem> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }
}
