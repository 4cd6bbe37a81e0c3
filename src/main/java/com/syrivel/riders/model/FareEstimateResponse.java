/*
 * Groups a fare estimate: a price object with the estimate range and currency, and a trip object
 * with a time estimate. Either object is null until set.
 */
package com.syrivel.riders.model;

public class FareEstimateResponse {

    private FareEstimateResponsePrice price;
    private FareEstimateResponseTrip trip;

    public FareEstimateResponsePrice getPrice() {
        return price;
    }

    public void setPrice(FareEstimateResponsePrice price) {
        this.price = price;
    }

    public FareEstimateResponseTrip getTrip() {
        return trip;
    }

    public void setTrip(FareEstimateResponseTrip trip) {
        this.trip = trip;
    }
}
