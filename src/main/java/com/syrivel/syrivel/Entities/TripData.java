/*
 * Keeps a rider's current trip as flat fields, filled either through setters or by copying a
 * RiderStatusResponse: status, fares, times, driver, vehicle, locations and payment card. The
 * copying constructor runs under one outer try, so a throw partway through keeps what was copied
 * so far and leaves every later field at its declared default. Those defaults mark absent data: -1
 * for rider rating and both estimated times, empty strings for the card fields and destination
 * base time, 5 for driver rating, and null or 0.0 elsewhere. Fares are kept as strings, with the
 * cancel fee formatted to two decimals.
 */
package com.syrivel.syrivel.Entities;

import com.syrivel.riders.model.RiderStatusResponse;
import com.syrivel.riders.model.RiderStatusResponseTripDriver;
import com.syrivel.riders.model.RiderStatusResponseTripServicePriceDetails;
import com.syrivel.riders.model.RiderStatusResponseTripVehicle;

import java.io.Serializable;
import java.text.DecimalFormat;

public class TripData implements Serializable {


    /**
     * Holds a "#"-prefixed color string from the vehicle, or null when the server sent none or
     * reading it failed.
     */
    private String carColor;
    private String tripId;
    private String tripStatus;
    /**
     * Set only together with pickupEstimatedTime, from the pickup details' initial time; null
     * otherwise.
     */
    private String acceptanceTime;// the time when the pickUpTime was calculated
    private String driverId;
    private String driverFirstName;
    private String driverLastName;
    private String driverMobileNumber;
    private String driverPictureUrl;
    private String vehiclePictreUrl;
    private String vehicleLicensePlate;
    private String vehicleMake;
    private String vehicleModel;
    private double pickupLat;
    private double pickUpLng;
    private double definedDestinationLat;
    private double defineDestinationLng;
    private String definedDestinationAddress;
    private String destinatAddress;
    private double destinationLat;
    private double destinationLng;
    private String cancelFee;
    private String carImageUrl;
    /**
     * Stays 0.0 when the response has no rider total cost.
     */
    private double totalcost;
    private String timeLapsed;
    private String requestTime;
    private String pickupTime;
    private String endTime;
    private String serviceId;
    /**
     * The fare strings hold a double's string form, so 1.5 gives "1.5" and 2 gives "2.0".
     */
    private String minimumFare;
    private String baseFare;
    private String costPerDistanc;
    private String costPerTime;
    /**
     * Set to "min" whenever price details are copied, not taken from the server; null otherwise.
     */
    private String timeunit;
    private String distancUnit;
    private String currencyCode;
    /**
     * -1 marks that the response carried no rider rating.
     */
    private double riderRating = -1;
    /**
     * -1 marks that no destination estimate was sent; pickupEstimatedTime uses the same marker.
     */
    private int destinationEstimatedTime = -1;
    private String destinationBaseTime = "";
    /**
     * The card fields start empty and stay so when the trip has no payment info.
     */
    private String cardLast4Numbers = "";
    private String cardType = "";
    private int pickupEstimatedTime = -1;
    private String pickUpAddress;
    /**
     * True only for status "on_trip"; it stays false for "free" and for any other status.
     */
    boolean onRide = false;
    /**
     * Kept at 5 when the trip has no driver or the driver has no rating.
     */
    private float driverRating = 5;
    /**
     * The pattern "#0.00" always prints two decimals and at least one integer digit, so 2 gives
     * "2.00" and 0.5 gives "0.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * Leaves every field at its declared default; values come in through the setters.
     */
    public TripData() {
    }

    public TripData(RiderStatusResponse riderStatusResponse) {
        try {
            // With a null response or no trip, nothing is copied and all defaults remain.
            if (riderStatusResponse != null && riderStatusResponse.getTrip() != null) {
                // A null status throws here, and the outer catch then leaves every field at its
                // default.
                if (riderStatusResponse.getStatus().equals("free"))
                    onRide = false;
                else if (riderStatusResponse.getStatus().equals("on_trip"))
                    onRide = true;
                if (riderStatusResponse.getTrip().getRiderRating() != null)
                    riderRating = riderStatusResponse.getTrip().getRiderRating().doubleValue();
                // Both the service and its price details must exist. Inside, each price Number is
                // read without a null check, so a missing one ends the copy through the outer
                // catch, with only the fields before it set.
                if (riderStatusResponse.getTrip().getService() != null && riderStatusResponse.getTrip().getService().getPriceDetails() != null) {
                    RiderStatusResponseTripServicePriceDetails servicePriceDetails = riderStatusResponse.getTrip().getService().getPriceDetails();
                    currencyCode = servicePriceDetails.getCurrencyCode();
                    timeunit = "min";
                    distancUnit = servicePriceDetails.getDistanceUnit();
                    minimumFare = servicePriceDetails.getMinimum().doubleValue() + "";
                    baseFare = servicePriceDetails.getBase().doubleValue() + "";
                    costPerDistanc = servicePriceDetails.getCostPerDistance().doubleValue() + "";
                    costPerTime = servicePriceDetails.getCostPerMinute().doubleValue() + "";
                    serviceId = riderStatusResponse.getTrip().getService().getServiceId();
                    // Unlike the other fares, the cancel fee goes through decimalFormat, so a
                    // cancellation of 2 becomes "2.00" rather than "2.0".
                    cancelFee = decimalFormat.format(servicePriceDetails.getCancellation().doubleValue()) + "";
                }
                if (riderStatusResponse.getTrip().getRiderTotalCost() != null)
                    totalcost = riderStatusResponse.getTrip().getRiderTotalCost().doubleValue();
                // Request and pickup times are copied as the server's strings, with no parsing.
                requestTime = riderStatusResponse.getTrip().getRequestTime();
                pickupTime = riderStatusResponse.getTrip().getPickupTime();
                // The color has its own try, so a missing vehicle makes getVehicle() null and
                // throws here, but this only clears carColor instead of ending the whole copy.
                try{
                    if (riderStatusResponse.getTrip().getVehicle().getColor() != null) {
                        // The color is stored and then prefixed, so "FF0000" becomes "#FF0000".
                        setCarColor(riderStatusResponse.getTrip().getVehicle().getColor());
                        // the server sends the hex color without the leading '#'
                        setCarColor("#" + getCarColor());
                    } else setCarColor(null);
                }catch (Exception e){
                    e.printStackTrace();
                    setCarColor(null);
                }
                endTime = riderStatusResponse.getTrip().getEndTime();
                // The pickup location is read without a null check; if it is missing, the throw
                // skips tripId, status and every later field, which keep their defaults.
                pickUpAddress = riderStatusResponse.getTrip().getPickupLocation().getText();
                tripId = riderStatusResponse.getTrip().getTripId();
                tripStatus = riderStatusResponse.getTrip().getStatus();
                // acceptanceTime is copied only when an estimated time exists, so the two stay at
                // null and -1 together.
                if (riderStatusResponse.getTrip().getPickupDetails() != null) {
                    if (riderStatusResponse.getTrip().getPickupDetails().getEstimatedTime() != null) {
                        pickupEstimatedTime = riderStatusResponse.getTrip().getPickupDetails().getEstimatedTime().intValue();
                        acceptanceTime = riderStatusResponse.getTrip().getPickupDetails().getInitialTime();
                    }
                }

                // The destination estimate follows the same pattern, and its initial time fills
                // destinationBaseTime; without it that stays "" and the estimate stays -1.
                if (riderStatusResponse.getTrip().getDestinationDetails() != null) {
                    if (riderStatusResponse.getTrip().getDestinationDetails().getEstimatedTime() != null) {
                        destinationEstimatedTime = riderStatusResponse.getTrip().getDestinationDetails().getEstimatedTime().intValue();
                        destinationBaseTime = riderStatusResponse.getTrip().getDestinationDetails().getInitialTime();
                    }
                }

                if (riderStatusResponse.getTrip().getDriver() != null) {
                    RiderStatusResponseTripDriver driver = riderStatusResponse.getTrip().getDriver();
                    driverId = driver.getDriverId();
                    driverFirstName = driver.getFirstName();
                    driverLastName = driver.getLastName();
                    driverMobileNumber = driver.getMobileNumber();
                    driverPictureUrl = driver.getPictureUrl();
                    // Without a rating the default of 5 stays.
                    if(riderStatusResponse.getTrip().getDriver().getRating() != null)
                        driverRating = riderStatusResponse.getTrip().getDriver().getRating().floatValue();

                }
                // Without a vehicle the four vehicle fields stay null.
                if (riderStatusResponse.getTrip().getVehicle() != null) {
                    RiderStatusResponseTripVehicle vehicle = riderStatusResponse.getTrip().getVehicle();
                    vehiclePictreUrl = vehicle.getPictureUrl();
                    vehicleLicensePlate = vehicle.getLicensePlate();
                    vehicleMake = vehicle.getMake();
                    vehicleModel = vehicle.getModel();
                }

                // Pickup coordinates are read after the driver and vehicle; a null latitude or
                // longitude throws and leaves the destinations, car image and card fields at their
                // defaults.
                pickupLat = riderStatusResponse.getTrip().getPickupLocation().getLatitude().doubleValue();
                pickUpLng = riderStatusResponse.getTrip().getPickupLocation().getLongitude().doubleValue();
                // The defined destination is copied only when it and both its coordinates exist;
                // otherwise its coordinates stay 0.0 and its address stays null.
                if (riderStatusResponse.getTrip().getDefinedDestinationLocation() != null &&
                        riderStatusResponse.getTrip().getDefinedDestinationLocation().getLatitude() != null &&
                        riderStatusResponse.getTrip().getDefinedDestinationLocation().getLongitude() != null) {
                    definedDestinationLat = riderStatusResponse.getTrip().getDefinedDestinationLocation().getLatitude().doubleValue();
                    defineDestinationLng = riderStatusResponse.getTrip().getDefinedDestinationLocation().getLongitude().doubleValue();
                    definedDestinationAddress = riderStatusResponse.getTrip().getDefinedDestinationLocation().getText();
                }
                // The same rule applies to the actual destination, which has fields of its own
                // apart from the defined one.
                if (riderStatusResponse.getTrip().getDestinationLocation() != null &&
                        riderStatusResponse.getTrip().getDestinationLocation().getLatitude() != null &&
                        riderStatusResponse.getTrip().getDestinationLocation().getLongitude() != null) {
                    destinatAddress = riderStatusResponse.getTrip().getDestinationLocation().getText();
                    destinationLat = riderStatusResponse.getTrip().getDestinationLocation().getLatitude().doubleValue();
                    destinationLng = riderStatusResponse.getTrip().getDestinationLocation().getLongitude().doubleValue();

                }

                // The car image comes from the service even when the price details were missing.
                if (riderStatusResponse.getTrip().getService() != null) {
                    carImageUrl = riderStatusResponse.getTrip().getService().getCarPictureUrl();
                }

                if (riderStatusResponse.getTrip().getPaymentInfo() != null) {
                    cardLast4Numbers = riderStatusResponse.getTrip().getPaymentInfo().getLast4();
                    cardType = riderStatusResponse.getTrip().getPaymentInfo().getType();
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the object is still built with whatever was copied.
            e.printStackTrace();
        }
    }



    public String getCardType() {
        return cardType;
    }


    public String getCardLast4Numbers() {
        return cardLast4Numbers;
    }

    public String getCarImageUrl() {
        return carImageUrl;
    }

    /**
     * Returns 0.0 when the response carried no total cost.
     */
    public double getTotalcost() {
        return totalcost;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRequestTime() {
        return requestTime;
    }

    /**
     * Returns -1 when the response had no rider rating.
     */
    public double getRiderRating() {
        return riderRating;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDistancUnit() {
        return distancUnit;
    }

    public String getTimeunit() {
        return timeunit;
    }

    public String getMinimumFare() {
        return minimumFare;
    }

    public String getTimeLapsed() {
        return timeLapsed;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public String getCostPerDistanc() {
        return costPerDistanc;
    }

    public String getCostPerTime() {
        return costPerTime;
    }

    /**
     * Returns "" unless the destination estimate was copied.
     */
    public String getDestinationBaseTime() {
        return destinationBaseTime;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getDefinedDestinationAddress() {
        return definedDestinationAddress;
    }

    public void setDefinedDestinationAddress(String definedDestinationAddress) {
        this.definedDestinationAddress = definedDestinationAddress;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    /**
     * Returns 5 unless the response had a driver rating or a rating was set.
     */
    public float getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(float driverRating) {
        this.driverRating = driverRating;
    }

    /**
     * True only when the response status was "on_trip", unless it was set later.
     */
    public boolean isOnRide() {
        return onRide;
    }

    public void setOnRide(boolean onRide) {
        this.onRide = onRide;
    }

    public String getDestinatAddress() {
        return destinatAddress;
    }

    public double getDefineDestinationLng() {
        return defineDestinationLng;
    }

    public void setDefineDestinationLng(double defineDestinationLng) {
        this.defineDestinationLng = defineDestinationLng;
    }

    public double getDefinedDestinationLat() {
        return definedDestinationLat;
    }

    public void setDefinedDestinationLat(double definedDestinationLat) {
        this.definedDestinationLat = definedDestinationLat;
    }

    /**
     * @return The tripId
     */
    public String getTripId() {
        return tripId;
    }

    /**
     * @param tripId The tripId
     */
    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }

    /**
     * @return The driverId
     */
    public String getDriverId() {
        return driverId;
    }

    /**
     * @param driverId The driverId
     */
    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    /**
     * @return The driverFirstName
     */
    public String getDriverFirstName() {
        return driverFirstName;
    }

    /**
     * @param driverFirstName The driverFirstName
     */
    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    /**
     * @return The driverLastName
     */
    public String getDriverLastName() {
        return driverLastName;
    }

    /**
     * @param driverLastName The driverLastName
     */
    public void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    /**
     * @return The driverMobileNumber
     */
    public String getDriverMobileNumber() {
        return driverMobileNumber;
    }

    /**
     * @param driverMobileNumber The driverMobileNumber
     */
    public void setDriverMobileNumber(String driverMobileNumber) {
        this.driverMobileNumber = driverMobileNumber;
    }

    /**
     * @return The driverPictureUrl
     */
    public String getDriverPictureUrl() {
        return driverPictureUrl;
    }

    /**
     * @param driverPictureUrl The driverPictureUrl
     */
    public void setDriverPictureUrl(String driverPictureUrl) {
        this.driverPictureUrl = driverPictureUrl;
    }

    /**
     * @return The vehicleMake
     */
    public String getVehicleMake() {
        return vehicleMake;
    }

    /**
     * @param vehicleMake The vehicleMake
     */
    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    /**
     * @return The vehicleModel
     */
    public String getVehicleModel() {
        return vehicleModel;
    }

    /**
     * @param vehicleModel The vehicleModel
     */
    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    /**
     * @return The vehicleLicensePlate
     */
    public String getVehicleLicensePlate() {
        return vehicleLicensePlate;
    }

    /**
     * @param vehicleLicensePlate The vehicleLicensePlate
     */
    public void setVehicleLicensePlate(String vehicleLicensePlate) {
        this.vehicleLicensePlate = vehicleLicensePlate;
    }

    /**
     * @return The vehiclePictreUrl
     */
    public String getVehiclePictreUrl() {
        return vehiclePictreUrl;
    }

    /**
     * @param vehiclePictreUrl The vehiclePictreUrl
     */
    public void setVehiclePictreUrl(String vehiclePictreUrl) {
        this.vehiclePictreUrl = vehiclePictreUrl;
    }

    /**
     * @return The pickupLat
     */
    public double getPickupLat() {
        return pickupLat;
    }

    /**
     * @param pickupLat The pickupLat
     */
    public void setPickupLat(double pickupLat) {
        this.pickupLat = pickupLat;
    }

    /**
     * @return The destinationLat
     */
    public double getDestinationLat() {
        return destinationLat;
    }

    /**
     * @param destinationLat The destinationLat
     */
    public void setDestinationLat(double destinationLat) {
        this.destinationLat = destinationLat;
    }

    /**
     * @return The destinationLng
     */
    public double getDestinationLng() {
        return destinationLng;
    }

    /**
     * @param destinationLng The destinationLng
     */
    public void setDestinationLng(double destinationLng) {
        this.destinationLng = destinationLng;
    }

    /**
     * @return The pickUpLng
     */
    public double getPickUpLng() {
        return pickUpLng;
    }

    /**
     * @param pickUpLng The pickUpLng
     */
    public void setPickUpLng(double pickUpLng) {
        this.pickUpLng = pickUpLng;
    }


    /**
     * Returns -1 when no destination estimate was sent.
     */
    public int getDestinationEstimatedTime() {
        return destinationEstimatedTime;
    }

    /**
     * Returns -1 when no pickup estimate was sent.
     */
    public int getPickupEstimatedTime() {
        return pickupEstimatedTime;
    }

    public String getAcceptanceTime() {
        return acceptanceTime;
    }

    /**
     * A two-decimal string such as "2.00", or null when no price details were copied.
     */
    public String getCancelFee() {
        return cancelFee;
    }

    public String getCarColor() {
        return carColor;
    }

    /**
     * Stores the value as given; only the response constructor adds the "#".
     */
    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }
}
