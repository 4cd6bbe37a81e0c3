/*
 * Payment method callbacks: onChoosePaymentMethod receives the picked item, and
 * getChosenPaymentMethod hands back the current choice.
 */
package com.syrivel.syrivel.callbacks_and_interfaces;

import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;

public interface ChoosePaymentMethodListner {
    public void onChoosePaymentMethod(PaymentMethodsResponsePaymentMethodsItem paymentMethodsResponsePaymentMethodsItem);
    public PaymentMethodsResponsePaymentMethodsItem getChosenPaymentMethod();
}
