/*
 * Carries a single promo code string, which stays null until setPromoCode is called and is never
 * checked here.
 */
package com.syrivel.riders.model;

public class ApplyPromoRequest {

    private String promoCode;

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
}
