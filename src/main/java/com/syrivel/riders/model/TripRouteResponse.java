/*
 * Mutable bean holding a trip's route as a single string.
 */
package com.syrivel.riders.model;

public class TripRouteResponse {

    private String route;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }
}
