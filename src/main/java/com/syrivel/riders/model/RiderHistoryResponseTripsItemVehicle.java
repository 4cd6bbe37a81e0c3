/*
 * Identifies the vehicle of a past trip by make, model and license plate strings; compared with
 * the status response vehicle it has no color or picture fields.
 */
package com.syrivel.riders.model;

public class RiderHistoryResponseTripsItemVehicle {

    private String make;
    private String model;
    private String licensePlate;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }
}
