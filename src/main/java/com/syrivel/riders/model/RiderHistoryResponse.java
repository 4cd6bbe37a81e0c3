/*
 * Wraps the list of past trip items; the getter hands back the stored list reference, which is
 * null until set.
 */
package com.syrivel.riders.model;

import java.util.List;

public class RiderHistoryResponse {

    private List<RiderHistoryResponseTripsItem> trips;

    public List<RiderHistoryResponseTripsItem> getTrips() {
        return trips;
    }

    public void setTrips(List<RiderHistoryResponseTripsItem> trips) {
        this.trips = trips;
    }
}
