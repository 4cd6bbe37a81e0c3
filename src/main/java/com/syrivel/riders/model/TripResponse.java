/*
 * Mutable bean for a trip's id and status, both plain strings. The status is not restricted to any
 * set of values here.
 */
package com.syrivel.riders.model;

public class TripResponse {

    private String tripId;
    private String status;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
