/*
 * Carries a named location as a name, an address text and a latitude/longitude pair, each held in
 * its own field with a plain getter and setter.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class NewFavouriteLocationRequest {

    private String name;
    private String address;
    /**
     * Coordinates are BigDecimal, so decimal degrees keep their exact scale; the setters accept
     * any value, including null, with no range check.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }
}
