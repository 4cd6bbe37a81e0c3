/*
 * Describes the driver on a past trip by first and last name, mobile number, a picture URL string
 * and a BigDecimal rating.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class RiderHistoryResponseTripsItemDriver {

    /**
     * Unlike the driver type in the rider status response, this class has no driverId field, so a
     * history entry alone cannot be matched to a driver by identifier.
     */
    private String firstName;
    private String lastName;
    private String mobileNumber;
    private String pictureUrl;
    private BigDecimal rating;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public BigDecimal getRating() {
        return rating;
    }

    public void setRating(BigDecimal rating) {
        this.rating = rating;
    }
}
