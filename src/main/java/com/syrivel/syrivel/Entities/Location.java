/*
 * Holds a place as latitude, longitude, a name, an address and an image string, each set and read
 * on its own. Because it is Serializable, it can go through Java serialization as long as its
 * fields stay serializable types.
 */
package com.syrivel.syrivel.Entities;

import java.io.Serializable;

public class Location implements Serializable {


    private double lat;
    private String image;
    private String location_name;
    private String location_address;

    /**
     * Like lat, defaults to 0.0, so an unset Location reads as the point 0,0.
     */
    private double lng;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
