/*
 * Wraps the list of service items; the getter returns the stored list reference, which is null
 * until setServices runs.
 */
package com.syrivel.riders.model;

import java.util.List;

public class ServicesResponse {

    private List<ServicesResponseServicesItem> services;

    public List<ServicesResponseServicesItem> getServices() {
        return services;
    }

    public void setServices(List<ServicesResponseServicesItem> services) {
        this.services = services;
    }
}
