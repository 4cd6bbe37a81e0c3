/*
 * Gathers the inputs for starting a trip: account and service identifiers, a pickup coordinate
 * pair, a payment method identifier, a nested extras object and a destination coordinate pair.
 * Every field is set independently through its own setter, and no method checks that the pairs are
 * complete or consistent with each other.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class NewTripRequest {

    private String accountId;
    private String serviceId;
    /**
     * This unprefixed pair is the pickup point and is separate from the destination pair below;
     * the class does not tie one to the other.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private String paymentMethodId;
    /**
     * Nested object rather than flat fields; it stays null unless setExtras is called, so readers
     * of getExtras must handle null before reaching into it.
     */
    private NewTripRequestExtras extras;
    /**
     * Either half of the destination pair may be set without the other.
     */
    private BigDecimal destinationLatitude;
    private BigDecimal destinationLongitude;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public NewTripRequestExtras getExtras() {
        return extras;
    }

    public void setExtras(NewTripRequestExtras extras) {
        this.extras = extras;
    }

    public BigDecimal getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(BigDecimal destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public BigDecimal getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(BigDecimal destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }
}
