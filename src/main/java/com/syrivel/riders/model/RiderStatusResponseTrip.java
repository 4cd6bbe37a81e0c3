/*
 * Describes one current trip in full: identifiers and status, three time strings, rating and cost,
 * and nested beans for locations, pickup and destination timing, driver, vehicle, service and
 * payment. Each nested bean is a distinct class held by reference, so readers walk from this
 * object into them through the getters and must check each one for null, since every field starts
 * unset. The class only stores values; it computes nothing and ties no field to another.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class RiderStatusResponseTrip {

    private String tripId;
    /**
     * Trip status is its own string, held apart from the status field of the enclosing response
     * object; the two are set separately.
     */
    private String status;
    /**
     * requestTime, pickupTime and endTime are plain strings with no parsing here, so their format
     * and order are whatever the setters receive.
     */
    private String requestTime;
    private String pickupTime;
    private String endTime;
    private BigDecimal riderRating;
    private BigDecimal riderTotalCost;
    private RiderStatusResponseTripPickupLocation pickupLocation;
    /**
     * There are two destination fields, definedDestinationLocation and destinationLocation. They
     * have the same shape but different types and separate setters, so setting one leaves the
     * other untouched.
     */
    private RiderStatusResponseTripDefinedDestinationLocation definedDestinationLocation;
    private RiderStatusResponseTripDestinationLocation destinationLocation;
    /**
     * Pickup and destination details each hold an estimatedTime number and an initialTime string,
     * again as two distinct types.
     */
    private RiderStatusResponseTripPickupDetails pickupDetails;
    private RiderStatusResponseTripDestinationDetails destinationDetails;
    private RiderStatusResponseTripDriver driver;
    private RiderStatusResponseTripVehicle vehicle;
    /**
     * The service bean carries its own price details, so pricing is reached through
     * getService().getPriceDetails(), with a null check at each step.
     */
    private RiderStatusResponseTripService service;
    /**
     * Payment info keeps only a type and a last4 string, not a payment method identifier.
     */
    private RiderStatusResponseTripPaymentInfo paymentInfo;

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

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public BigDecimal getRiderRating() {
        return riderRating;
    }

    public void setRiderRating(BigDecimal riderRating) {
        this.riderRating = riderRating;
    }

    public BigDecimal getRiderTotalCost() {
        return riderTotalCost;
    }

    public void setRiderTotalCost(BigDecimal riderTotalCost) {
        this.riderTotalCost = riderTotalCost;
    }

    public RiderStatusResponseTripPickupLocation getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(RiderStatusResponseTripPickupLocation pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public RiderStatusResponseTripDefinedDestinationLocation getDefinedDestinationLocation() {
        return definedDestinationLocation;
    }

    public void setDefinedDestinationLocation(RiderStatusResponseTripDefinedDestinationLocation definedDestinationLocation) {
        this.definedDestinationLocation = definedDestinationLocation;
    }

    public RiderStatusResponseTripDestinationLocation getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(RiderStatusResponseTripDestinationLocation destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public RiderStatusResponseTripPickupDetails getPickupDetails() {
        return pickupDetails;
    }

    public void setPickupDetails(RiderStatusResponseTripPickupDetails pickupDetails) {
        this.pickupDetails = pickupDetails;
    }

    public RiderStatusResponseTripDestinationDetails getDestinationDetails() {
        return destinationDetails;
    }

    public void setDestinationDetails(RiderStatusResponseTripDestinationDetails destinationDetails) {
        this.destinationDetails = destinationDetails;
    }

    public RiderStatusResponseTripDriver getDriver() {
        return driver;
    }

    public void setDriver(RiderStatusResponseTripDriver driver) {
        this.driver = driver;
    }

    public RiderStatusResponseTripVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(RiderStatusResponseTripVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public RiderStatusResponseTripService getService() {
        return service;
    }

    public void setService(RiderStatusResponseTripService service) {
        this.service = service;
    }

    public RiderStatusResponseTripPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(RiderStatusResponseTripPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}
