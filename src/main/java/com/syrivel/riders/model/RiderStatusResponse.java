/*
 * Pairs a top-level status string with a nested trip object; the trip reference stays null until
 * setTrip is called.
 */
package com.syrivel.riders.model;

public class RiderStatusResponse {

    /**
     * This status is separate from the trip's own status field.
     */
    private String status;
    private RiderStatusResponseTrip trip;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RiderStatusResponseTrip getTrip() {
        return trip;
    }

    public void setTrip(RiderStatusResponseTrip trip) {
        this.trip = trip;
    }
}
