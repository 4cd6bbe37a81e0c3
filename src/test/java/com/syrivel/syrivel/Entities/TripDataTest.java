/*
 * Checks that a rider-status JSON answer, parsed by Gson into RiderStatusResponse and wrapped in
 * TripData, comes out through TripData's getters as the values and formats the screens read. The
 * single fixture string carries a trip with pickup, destination, driver, vehicle, service prices
 * and card details. The test asserts one or more values from each of these parts.
 */
package com.syrivel.syrivel.Entities;

import com.google.gson.Gson;
import com.syrivel.riders.model.RiderStatusResponse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TripDataTest {

    /**
     * Fixture for the whole test: "riderRating" is null on purpose, and no time unit appears
     * anywhere in it.
     */
    private static final String STATUS = "{\"status\":\"on_trip\",\"trip\":{\"tripId\":\"t1\",\"status\":\"accepted\","
            + "\"requestTime\":\"2024-05-01T10:00:00Z\",\"riderRating\":null,"
            + "\"pickupLocation\":{\"text\":\"Tahrir Square\",\"latitude\":30.04,\"longitude\":31.23},"
            + "\"definedDestinationLocation\":{\"text\":\"Zamalek\",\"latitude\":30.06,\"longitude\":31.22},"
            + "\"pickupDetails\":{\"estimatedTime\":240,\"initialTime\":\"2024-05-01T10:00:20Z\"},"
            + "\"driver\":{\"driverId\":\"d7\",\"firstName\":\"Omar\",\"lastName\":\"Adel\",\"mobileNumber\":\"+201000000007\",\"rating\":4.8},"
            + "\"vehicle\":{\"color\":\"1A1A1A\",\"licensePlate\":\"ABC 123\",\"make\":\"Toyota\",\"model\":\"Corolla\"},"
            + "\"service\":{\"serviceId\":\"s1\",\"priceDetails\":{\"currencyCode\":\"EGP\",\"distanceUnit\":\"km\","
            + "\"minimum\":10,\"base\":5,\"costPerDistance\":2.5,\"costPerMinute\":0.5,\"cancellation\":10}},"
            + "\"paymentInfo\":{\"type\":\"card\",\"last4\":\"4242\"}}}";

    @Test
    public void statusAnswerBecomesTripData() {
        TripData trip = new TripData(new Gson().fromJson(STATUS, RiderStatusResponse.class));

        // The outer "on_trip" status is what makes the trip count as a ride in progress.
        assertTrue(trip.isOnRide());
        assertEquals("t1", trip.getTripId());
        assertEquals("accepted", trip.getTripStatus());
        assertEquals("Tahrir Square", trip.getPickUpAddress());
        assertEquals(30.04, trip.getPickupLat(), 1e-9);
        assertEquals(30.06, trip.getDefinedDestinationLat(), 1e-9);
        assertEquals(240, trip.getPickupEstimatedTime());
        // Acceptance time comes from pickupDetails.initialTime, not from requestTime, which is
        // twenty seconds earlier.
        assertEquals("2024-05-01T10:00:20Z", trip.getAcceptanceTime());
        assertEquals("Omar", trip.getDriverFirstName());
        // The rating is compared as a float, so a small delta absorbs the float rounding of 4.8.
        assertEquals(4.8f, trip.getDriverRating(), 1e-6);
        // The stored colour has no leading '#'; the getter is expected to add it.
        assertEquals("#1A1A1A", trip.getCarColor());
        assertEquals("ABC 123", trip.getVehicleLicensePlate());
        // The whole number 10 is expected back as "10.0", the string form of a double.
        assertEquals("10.0", trip.getMinimumFare());
        assertEquals("2.5", trip.getCostPerDistanc());
        // The expected text is built with the same pattern and default locale, so "10.00" matches
        // whatever decimal separator the machine uses.
        assertEquals(new java.text.DecimalFormat("#0.00").format(10), trip.getCancelFee());
        // "min" is expected although the JSON names no time unit.
        assertEquals("min", trip.getTimeunit());
        assertEquals("4242", trip.getCardLast4Numbers());
        // A null rider rating is expected to come back as -1.
        assertEquals(-1, trip.getRiderRating(), 0);
    }
}
