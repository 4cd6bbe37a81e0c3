/*
 * Lists the tariff attached to a trip's service: currency code, distance unit, minimum, base,
 * per-distance and per-minute rates, and a cancellation amount. All amounts are BigDecimal so
 * decimal values keep their exact digits, and the class does no arithmetic with them.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class RiderStatusResponseTripServicePriceDetails {

    private String currencyCode;
    /**
     * The distance unit is a free string; costPerDistance only means something together with it,
     * since the class does no conversion between units.
     */
    private String distanceUnit;
    private BigDecimal minimum;
    private BigDecimal base;
    private BigDecimal costPerDistance;
    private BigDecimal costPerMinute;
    /**
     * Cancellation is the one field this type has beyond the price details used in the services
     * list.
     */
    private BigDecimal cancellation;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public BigDecimal getMinimum() {
        return minimum;
    }

    public void setMinimum(BigDecimal minimum) {
        this.minimum = minimum;
    }

    public BigDecimal getBase() {
        return base;
    }

    public void setBase(BigDecimal base) {
        this.base = base;
    }

    public BigDecimal getCostPerDistance() {
        return costPerDistance;
    }

    public void setCostPerDistance(BigDecimal costPerDistance) {
        this.costPerDistance = costPerDistance;
    }

    public BigDecimal getCostPerMinute() {
        return costPerMinute;
    }

    public void setCostPerMinute(BigDecimal costPerMinute) {
        this.costPerMinute = costPerMinute;
    }

    public BigDecimal getCancellation() {
        return cancellation;
    }

    public void setCancellation(BigDecimal cancellation) {
        this.cancellation = cancellation;
    }
}
