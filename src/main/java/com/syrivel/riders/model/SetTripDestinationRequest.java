/*
 * Names a trip by identifier and gives it a destination latitude and longitude as BigDecimal
 * values.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class SetTripDestinationRequest {

    private String tripId;
    /**
     * Latitude and longitude are set through separate setters, so a request holding only one
     * coordinate is possible; the class checks neither range.
     */
    private BigDecimal destinationLatitude;
    private BigDecimal destinationLongitude;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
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
