/*
 * Carries the id of the trip to cancel, null until setTripId is called.
 */
package com.syrivel.riders.model;

public class CancelTripRequest {

    private String tripId;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}
