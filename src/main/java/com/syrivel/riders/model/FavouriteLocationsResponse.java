/*
 * Holds a list of favourite location items. The getter returns the stored list itself, and an
 * unset list is null rather than empty.
 */
package com.syrivel.riders.model;

import java.util.List;

public class FavouriteLocationsResponse {

    private List<FavouriteLocationsResponseLocationsItem> locations;

    public List<FavouriteLocationsResponseLocationsItem> getLocations() {
        return locations;
    }

    public void setLocations(List<FavouriteLocationsResponseLocationsItem> locations) {
        this.locations = locations;
    }
}
