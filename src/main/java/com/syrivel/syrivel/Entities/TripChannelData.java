/*
 * Reads a trip's id, distance, time, estimated cost and currency code from the body of a server
 * message. EventServerMessage parses the message first, and each value is kept as a String.
 */
package com.syrivel.syrivel.Entities;

import org.json.JSONObject;

public class TripChannelData {

    private String tripId;
    private String distanceInKm;
    private String timeInMinutes;
    private String estimatedCost;
    private String currencyCode;

    public TripChannelData(String responseJson) {

        // If the message had no parseable body, jsonObject is null, the first getString throws,
        // and the catch below leaves every field null.
        EventServerMessage serverMessage = new EventServerMessage(responseJson);
        JSONObject jsonObject = serverMessage.getBodyJson();

        // Keys are read in this order, and the first missing one stops the rest; with no "time"
        // key, tripId and distanceInKm are set while the last three stay null.
        try {
            tripId = jsonObject.getString("tripId");
            // The JSON keys "distance" and "time" fill distanceInKm and timeInMinutes.
            distanceInKm = jsonObject.getString("distance");
            timeInMinutes = jsonObject.getString("time");
            estimatedCost = jsonObject.getString("estimatedCost");
            currencyCode = jsonObject.getString("currencyCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return The tripId
     */
    public String getTripId() {
        return tripId;
    }

    /**
     * @return The distanceInKm
     */
    public String getDistanceInKm() {
        return distanceInKm;
    }

    /**
     * @return The timeInMinutes
     */
    public String getTimeInMinutes() {
        return timeInMinutes;
    }

    /**
     * @return The estimatedCost
     */
    public String getEstimatedCost() {
        return estimatedCost;
    }

    /**
     * @return The currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

}
