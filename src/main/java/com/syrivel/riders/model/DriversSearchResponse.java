/*
 * Groups a driver search result: a list of drivers, a list of advertisments and an eta, each a
 * model type defined in this package.
 */
package com.syrivel.riders.model;

import java.util.List;

public class DriversSearchResponse {

    /**
     * The getters return the stored lists themselves, not copies, so a change a caller makes to a
     * list shows up here. A list that was never set is null, not empty.
     */
    private List<DriversSearchResponseDriversItem> drivers;
    private List<DriversSearchResponseAdvertismentsItem> advertisments;
    private DriversSearchResponseEta eta;

    public List<DriversSearchResponseDriversItem> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<DriversSearchResponseDriversItem> drivers) {
        this.drivers = drivers;
    }

    public List<DriversSearchResponseAdvertismentsItem> getAdvertisments() {
        return advertisments;
    }

    public void setAdvertisments(List<DriversSearchResponseAdvertismentsItem> advertisments) {
        this.advertisments = advertisments;
    }

    public DriversSearchResponseEta getEta() {
        return eta;
    }

    public void setEta(DriversSearchResponseEta eta) {
        this.eta = eta;
    }
}
