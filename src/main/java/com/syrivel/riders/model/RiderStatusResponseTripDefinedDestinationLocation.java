/*
 * Holds a destination as a text label and a BigDecimal latitude/longitude pair; it has the same
 * fields as the destination location type but is a separate class, so a trip can carry both at
 * once.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class RiderStatusResponseTripDefinedDestinationLocation {

    private String text;
    private BigDecimal latitude;
    private BigDecimal longitude;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
