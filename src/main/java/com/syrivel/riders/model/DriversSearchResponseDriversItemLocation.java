/*
 * A coordinate pair held as BigDecimal values, latitude then longitude.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class DriversSearchResponseDriversItemLocation {

    /**
     * BigDecimal keeps the received digits exactly. No range check limits either value, and both
     * start null.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;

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
