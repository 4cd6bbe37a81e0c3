/*
 * Carries the id of the trip to end, null until setTripId is called.
 */
package com.syrivel.riders.model;

public class EndTripRequest {

    private String tripId;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}
