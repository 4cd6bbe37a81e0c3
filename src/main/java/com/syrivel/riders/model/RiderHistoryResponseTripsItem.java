/*
 * Describes one past trip: an identifier, the request time in two forms, a cost with its currency
 * code, a rider rating, and four nested objects for pickup, destination, driver and vehicle. Each
 * nested object is a separate bean held by reference, so a trip item is filled in by building
 * those beans and passing them to the setters. Every field, nested or not, stays null until its
 * setter runs.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class RiderHistoryResponseTripsItem {

    private String tripId;
    /**
     * The request time appears twice, as requestTime (a String) and requestTimestamp (a
     * BigDecimal); the class keeps them in separate fields and derives neither from the other, so
     * a writer that changes one must update the other to keep them in step.
     */
    private String requestTime;
    private BigDecimal requestTimestamp;
    /**
     * The currency code sits beside riderTotalCost rather than inside it; the amount alone does
     * not say which currency it is in.
     */
    private String currencyCode;
    private BigDecimal riderTotalCost;
    private BigDecimal riderRating;
    /**
     * Pickup and destination use two distinct types with the same shape (text, latitude,
     * longitude), so an instance of one cannot be passed where the other is expected.
     */
    private RiderHistoryResponseTripsItemPickupLocation pickupLocation;
    private RiderHistoryResponseTripsItemDestinationLocation destinationLocation;
    private RiderHistoryResponseTripsItemDriver driver;
    private RiderHistoryResponseTripsItemVehicle vehicle;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public BigDecimal getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(BigDecimal requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public BigDecimal getRiderTotalCost() {
        return riderTotalCost;
    }

    public void setRiderTotalCost(BigDecimal riderTotalCost) {
        this.riderTotalCost = riderTotalCost;
    }

    public BigDecimal getRiderRating() {
        return riderRating;
    }

    public void setRiderRating(BigDecimal riderRating) {
        this.riderRating = riderRating;
    }

    public RiderHistoryResponseTripsItemPickupLocation getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(RiderHistoryResponseTripsItemPickupLocation pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public RiderHistoryResponseTripsItemDestinationLocation getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(RiderHistoryResponseTripsItemDestinationLocation destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public RiderHistoryResponseTripsItemDriver getDriver() {
        return driver;
    }

    public void setDriver(RiderHistoryResponseTripsItemDriver driver) {
        this.driver = driver;
    }

    public RiderHistoryResponseTripsItemVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(RiderHistoryResponseTripsItemVehicle vehicle) {
        this.vehicle = vehicle;
    }
}
