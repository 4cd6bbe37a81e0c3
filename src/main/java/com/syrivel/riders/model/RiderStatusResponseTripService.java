/*
 * Identifies the service used for a trip by identifier and a car picture URL string, and nests its
 * price details bean.
 */
package com.syrivel.riders.model;

public class RiderStatusResponseTripService {

    private String serviceId;
    private String carPictureUrl;
    /**
     * Price details are held by reference and stay null until setPriceDetails is called, so
     * readers must check before reading amounts from them.
     */
    private RiderStatusResponseTripServicePriceDetails priceDetails;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCarPictureUrl() {
        return carPictureUrl;
    }

    public void setCarPictureUrl(String carPictureUrl) {
        this.carPictureUrl = carPictureUrl;
    }

    public RiderStatusResponseTripServicePriceDetails getPriceDetails() {
        return priceDetails;
    }

    public void setPriceDetails(RiderStatusResponseTripServicePriceDetails priceDetails) {
        this.priceDetails = priceDetails;
    }
}
