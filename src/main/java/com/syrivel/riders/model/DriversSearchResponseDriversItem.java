/*
 * One driver in a search result: the driver's id and a location object holding latitude and
 * longitude.
 */
package com.syrivel.riders.model;

public class DriversSearchResponseDriversItem {

    private String driverId;
    /**
     * The location is null until set, so callers that read coordinates need to check it first.
     */
    private DriversSearchResponseDriversItemLocation location;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public DriversSearchResponseDriversItemLocation getLocation() {
        return location;
    }

    public void setLocation(DriversSearchResponseDriversItemLocation location) {
        this.location = location;
    }
}
