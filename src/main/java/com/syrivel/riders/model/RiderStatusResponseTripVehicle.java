/*
 * Describes the current trip's vehicle by color, picture URL, license plate, make and model, all
 * plain strings. Compared with the history vehicle it adds color and picture, so code converting
 * between the two must fill in or drop those fields.
 */
package com.syrivel.riders.model;

public class RiderStatusResponseTripVehicle {

    private String color;
    private String pictureUrl;
    private String licensePlate;
    private String make;
    private String model;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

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
}
