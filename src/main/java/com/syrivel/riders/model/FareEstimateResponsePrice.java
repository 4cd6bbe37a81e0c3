/*
 * Holds a fare range as two BigDecimal bounds, plus a currency code string.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class FareEstimateResponsePrice {

    /**
     * Nothing enforces minimumEstimate <= maximumEstimate. If the bounds were set as 12.50 and
     * 9.00, a reader comparing them gets them in that order, unchanged.
     */
    private BigDecimal minimumEstimate;
    private BigDecimal maximumEstimate;
    private String currencyCode;

    public BigDecimal getMinimumEstimate() {
        return minimumEstimate;
    }

    public void setMinimumEstimate(BigDecimal minimumEstimate) {
        this.minimumEstimate = minimumEstimate;
    }

    public BigDecimal getMaximumEstimate() {
        return maximumEstimate;
    }

    public void setMaximumEstimate(BigDecimal maximumEstimate) {
        this.maximumEstimate = maximumEstimate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
