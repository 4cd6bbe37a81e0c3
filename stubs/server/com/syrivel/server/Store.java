// State of the replacement server, in memory: riders and their sessions, codes sent by SMS, drivers,
// trips, and the seed (service catalogue with price details, coverage area, promo codes, minimum
// version). Fares and times are computed from straight-line distances at a fixed city speed.
package com.syrivel.server;

import com.syrivel.riders.model.FavouriteLocationsResponseLocationsItem;
import com.syrivel.riders.model.FreeCreditsResponseFreeCreditsItem;
import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;
import com.syrivel.riders.model.RiderStatusResponseTrip;
import com.syrivel.riders.model.RiderStatusResponseTripVehicle;
import com.syrivel.riders.model.ServicesResponseServicesItem;
import com.syrivel.riders.model.ServicesResponseServicesItemPriceDetails;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds the server state in plain, unsynchronised collections. The constructor seeds three
 * services and three promo codes, and the lookups scan their lists, returning the first match or
 * null. One counter, starting at 1000, feeds both newId and code: the first id is the prefix plus
 * 1001, and each call to either method moves the other's sequence on. Coverage and drive time both
 * build on the haversine km, while fare takes the km and minutes it is given. money rounds to the
 * nearest half: 12.3 doubles to 24.6, rounds to 25 and halves to 12.5.
 */
class Store {

    // Seed: the covered area is a circle around central Cairo.
    static final double CENTRE_LATITUDE = 30.0444, CENTRE_LONGITUDE = 31.2357, COVERAGE_KM = 50;
    /** Drivers farther than this are not offered for a pickup. */
    static final double SEARCH_KM = 10;
    static final double CITY_KMH = 30, ROAD_FACTOR = 1.3;
    static final String CURRENCY = "EGP";
    static final String MINIMUM_VERSION = "1.0.0";

    static class User {
        String id, firstName, lastName, email, password, mobile, inviteCode, providerName, providerToken;
        final List<FavouriteLocationsResponseLocationsItem> favourites = new ArrayList<FavouriteLocationsResponseLocationsItem>();
        final List<PaymentMethodsResponsePaymentMethodsItem> cards = new ArrayList<PaymentMethodsResponsePaymentMethodsItem>();
        final List<FreeCreditsResponseFreeCreditsItem> credits = new ArrayList<FreeCreditsResponseFreeCreditsItem>();
        final List<String> pushTokens = new ArrayList<String>();
        BigDecimal outstanding = BigDecimal.ZERO;
    }

    static class Service {
        final ServicesResponseServicesItem item = new ServicesResponseServicesItem();
        BigDecimal cancellation;
        int colour;
    }

    static class Driver {
        String id, serviceId, firstName, lastName, mobileNumber;
        double latitude, longitude;
        RiderStatusResponseTripVehicle vehicle;
        Trip trip;
    }

    static class Trip {
        final RiderStatusResponseTrip data = new RiderStatusResponseTrip();
        User rider;
        Service service;
        Driver driver;
        long requestMillis, acceptMillis, pickupMillis;
        String comment;
        double km, minutes;
        BigDecimal credit = BigDecimal.ZERO;
    }

    static class Promo {
        final BigDecimal amount;
        final boolean expired, newRidersOnly;

        Promo(int amount, boolean expired, boolean newRidersOnly) {
            this.amount = new BigDecimal(amount);
            this.expired = expired;
            this.newRidersOnly = newRidersOnly;
        }
    }

    String baseUrl;
    final List<User> users = new ArrayList<User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    /** verificationId to {mobileNumber, code, "confirmed" once confirmed}. */
    final Map<String, String[]> verifications = new HashMap<String, String[]>();
    /** The last code "sent" to each phone. */
    final Map<String, String> sms = new HashMap<String, String>();
    final Map<String, User> resetCodes = new HashMap<String, User>();
    final Map<String, Driver> drivers = new LinkedHashMap<String, Driver>();
    final Map<String, Trip> trips = new LinkedHashMap<String, Trip>();
    final List<Service> services = new ArrayList<Service>();
    final Map<String, Promo> promos = new HashMap<String, Promo>();
    private int counter = 1000;

    Store() {
        service("super-saver", "Super Saver", 4, "8", "4", "1", "2.5", "10", 0xFF2E7D32);
        service("comfort", "Comfort", 4, "15", "7", "1.5", "4", "15", 0xFF1565C0);
        service("family", "Family", 7, "20", "10", "2", "5", "20", 0xFF6A1B9A);
        promos.put("SYRIVEL10", new Promo(10, false, false));
        promos.put("WELCOME20", new Promo(20, false, true));
        promos.put("SUMMER15", new Promo(15, true, false));
    }

    private void service(String id, String name, int capacity, String minimum, String base, String perMinute,
                         String perKm, String cancellation, int colour) {
        Service service = new Service();
        service.item.setServiceId(id);
        service.item.setDisplayName(name);
        service.item.setCapacity(new BigDecimal(capacity));
        ServicesResponseServicesItemPriceDetails price = new ServicesResponseServicesItemPriceDetails();
        price.setCurrencyCode(CURRENCY);
        price.setDistanceUnit("km");
        price.setMinimum(new BigDecimal(minimum));
        price.setBase(new BigDecimal(base));
        price.setCostPerMinute(new BigDecimal(perMinute));
        price.setCostPerDistance(new BigDecimal(perKm));
        service.item.setPriceDetails(price);
        service.cancellation = new BigDecimal(cancellation);
        service.colour = colour;
        services.add(service);
    }

    String newId(String prefix) {
        return prefix + (++counter);
    }

    /** A random-looking code of the given length, as sent by SMS. */
    String code(int digits) {
        String code = String.valueOf(Math.abs((System.nanoTime() * 2654435761L + counter++) % (long) Math.pow(10, digits)));
        while (code.length() < digits)
            code = "0" + code;
        return code;
    }

    Service service(String serviceId) {
        for (Service service : services)
            if (service.item.getServiceId().equals(serviceId))
                return service;
        return null;
    }

    User userByEmail(String email) {
        for (User user : users)
            if (user.email != null && user.email.equalsIgnoreCase(email))
                return user;
        return null;
    }

    User userByMobile(String mobile) {
        for (User user : users)
            if (user.mobile != null && user.mobile.equals(mobile))
                return user;
        return null;
    }

    /** Straight-line distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean covered(double latitude, double longitude) {
        return km(latitude, longitude, CENTRE_LATITUDE, CENTRE_LONGITUDE) <= COVERAGE_KM;
    }

    /** Seconds to drive between two points on the road at city speed. */
    static long driveSeconds(double lat1, double lng1, double lat2, double lng2) {
        return Math.round(km(lat1, lng1, lat2, lng2) * ROAD_FACTOR / CITY_KMH * 3600);
    }

    /** The fare of a ride of that length and time: base and rates, at least the minimum. */
    static double fare(BigDecimal minimum, BigDecimal base, BigDecimal perKm, BigDecimal perMinute, double km, double minutes) {
        return Math.max(minimum.doubleValue(), base.doubleValue() + km * perKm.doubleValue() + minutes * perMinute.doubleValue());
    }

    /** Idle drivers of the service within reach of the point, nearest first. */
    List<Driver> idleDrivers(String serviceId, final double latitude, final double longitude) {
        List<Driver> found = new ArrayList<Driver>();
        for (Driver driver : drivers.values())
            if (driver.trip == null && driver.serviceId.equals(serviceId)
                    && km(latitude, longitude, driver.latitude, driver.longitude) <= SEARCH_KM)
                found.add(driver);
        java.util.Collections.sort(found, new java.util.Comparator<Driver>() {
            @Override
            public int compare(Driver a, Driver b) {
                return Double.compare(km(latitude, longitude, a.latitude, a.longitude),
                        km(latitude, longitude, b.latitude, b.longitude));
            }
        });
        return found;
    }

    /** The rider's trip that is not over yet, if any. */
    Trip activeTrip(User user) {
        for (Trip trip : trips.values())
            if (trip.rider == user && !finished(trip))
                return trip;
        return null;
    }

    static boolean finished(Trip trip) {
        String status = trip.data.getStatus();
        return status.equals("completed") || status.equals("canceled") || status.equals("driver_canceled")
                || status.equals("no_driver");
    }

    /** Money, to the half pound, as fares are charged. */
    static BigDecimal money(double amount) {
        return new BigDecimal(amount * 2).setScale(0, RoundingMode.HALF_UP).divide(new BigDecimal(2));
    }

    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
