/*
 * Describes one service offering: an identifier, a display name, an image string, a car picture
 * URL string, a capacity and a nested price details bean.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class ServicesResponseServicesItem {

    private String serviceId;
    private String displayName;
    /**
     * image and carPictureUrl are two separate strings, and the class does not relate one to the
     * other.
     */
    private String image;
    private String carPictureUrl;
    /**
     * Capacity is a BigDecimal rather than an integer type, so a setter call can store a
     * fractional or negative value unchanged.
     */
    private BigDecimal capacity;
    /**
     * Price details are a nested bean held by reference, null until setPriceDetails is called.
     */
    private ServicesResponseServicesItemPriceDetails priceDetails;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCarPictureUrl() {
        return carPictureUrl;
    }

    public void setCarPictureUrl(String carPictureUrl) {
        this.carPictureUrl = carPictureUrl;
    }

    public BigDecimal getCapacity() {
        return capacity;
    }

    public void setCapacity(BigDecimal capacity) {
        this.capacity = capacity;
    }

    public ServicesResponseServicesItemPriceDetails getPriceDetails() {
        return priceDetails;
    }

    public void setPriceDetails(ServicesResponseServicesItemPriceDetails priceDetails) {
        this.priceDetails = priceDetails;
    }
}
