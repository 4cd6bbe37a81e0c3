// The driver side of the replacement server, for tests and tries to act as drivers and phones (there is
// no driver app): POST /_driver/{id} puts or moves an idle driver, POST /_trip/{tripId}/{action} moves a
// trip on (accept?driverId=, arrive, start, complete, cancel, noshow: the driver waited in vain and the
// rider owes the service's cancellation fee), GET /_sms?mobileNumber= reads the last code sent to a
// phone, GET /_push?mobileNumber= the push tokens its rider is subscribed with. Nothing advances a trip
// by a timer. It also serves the placeholder pictures.
package com.syrivel.server;

import com.syrivel.riders.model.RiderStatusResponseTrip;
import com.syrivel.riders.model.RiderStatusResponseTripDestinationDetails;
import com.syrivel.riders.model.RiderStatusResponseTripDestinationLocation;
import com.syrivel.riders.model.RiderStatusResponseTripDriver;
import com.syrivel.riders.model.RiderStatusResponseTripPickupDetails;
import com.syrivel.riders.model.RiderStatusResponseTripServicePriceDetails;
import com.syrivel.riders.model.RiderStatusResponseTripVehicle;
import com.syrivel.riders.model.TripReceiptResponseReceipt;
import com.syrivel.riders.model.TripReceiptResponseReceiptAdjustmentsItem;
import com.syrivel.riders.model.TripReceiptResponseReceiptChargesItem;
import com.syrivel.riders.model.TripReceiptResponseReceiptPriceDetails;
import com.syrivel.riders.model.FreeCreditsResponseFreeCreditsItem;
import com.syrivel.server.ReplacementServer.Call;
import com.syrivel.server.ReplacementServer.HttpError;
import com.syrivel.server.ReplacementServer.Route;
import com.syrivel.server.Store.Driver;
import com.syrivel.server.Store.Trip;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

class DriverSide {

    /** What /_driver takes; every field is optional when the driver already exists. */
    static class DriverRequest {
        String serviceId, firstName, lastName, mobileNumber;
        Double latitude, longitude;
        RiderStatusResponseTripVehicle vehicle;
    }

    private final ReplacementServer server;
    private final Store store;

    DriverSide(ReplacementServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("POST", "/_driver/*", new Route() {
            public Object handle(Call call) throws HttpError {
                DriverRequest request = call.body(DriverRequest.class);
                Driver driver = store.drivers.get(call.rest[0]);
                if (driver == null) {
                    if (request.serviceId == null || store.service(request.serviceId) == null || request.latitude == null)
                        throw new HttpError(400, "new_driver_needs_service_and_position");
                    driver = new Driver();
                    driver.id = call.rest[0];
                    driver.vehicle = new RiderStatusResponseTripVehicle();
                    store.drivers.put(driver.id, driver);
                }
                if (request.serviceId != null)
                    driver.serviceId = request.serviceId;
                if (request.firstName != null)
                    driver.firstName = request.firstName;
                if (request.lastName != null)
                    driver.lastName = request.lastName;
                if (request.mobileNumber != null)
                    driver.mobileNumber = request.mobileNumber;
                if (request.vehicle != null)
                    driver.vehicle = request.vehicle;
                driver.vehicle.setPictureUrl(store.baseUrl + "/_img/vehicle-" + driver.id + ".png");
                if (request.latitude != null) {
                    driver.latitude = request.latitude;
                    driver.longitude = request.longitude;
                    server.live.publish("driver:" + driver.id, "event_DriverLocation", "driverLocation", String.format(
                            Locale.US, "{\"latitude\":%.6f,\"longitude\":%.6f}", driver.latitude, driver.longitude));
                    if (driver.trip != null && driver.trip.data.getStatus().equals("in_progress"))
                        publishTripFigures(driver.trip);
                }
                return "{}";
            }
        });
        server.route("POST", "/_trip/*", new Route() {
            public Object handle(Call call) throws HttpError {
                Trip trip = store.trips.get(call.rest[0]);
                String action = call.rest.length > 1 ? call.rest[1] : "";
                if (trip == null)
                    throw new HttpError(404, "unknown_trip");
                String status = trip.data.getStatus();
                if (action.equals("accept") && status.equals("processing"))
                    accept(trip, store.drivers.get(call.query("driverId")));
                else if (action.equals("arrive") && status.equals("accepted"))
                    trip.data.setStatus("arrived");
                else if (action.equals("start") && (status.equals("accepted") || status.equals("arrived")))
                    start(trip);
                else if (action.equals("complete") && status.equals("in_progress"))
                    complete(trip);
                else if (action.equals("cancel") && !Store.finished(trip))
                    end(trip, status.equals("processing") ? "no_driver" : "driver_canceled");
                else if (action.equals("noshow") && status.equals("arrived")) {
                    trip.data.setRiderTotalCost(trip.service.cancellation);
                    trip.rider.outstanding = trip.rider.outstanding.add(trip.service.cancellation);
                    end(trip, "driver_canceled");
                }
                else
                    throw new HttpError(409, "cannot_" + action + "_when_" + status);
                return trip.data;
            }
        });
        server.route("GET", "/_sms", new Route() {
            public Object handle(Call call) throws HttpError {
                String code = store.sms.get(call.query("mobileNumber"));
                if (code == null)
                    throw new HttpError(404, "no_sms");
                return "{\"code\":\"" + code + "\"}";
            }
        });
        server.route("GET", "/_push", new Route() {
            public Object handle(Call call) throws HttpError {
                Store.User user = store.userByMobile(call.query("mobileNumber"));
                if (user == null)
                    throw new HttpError(404, "unknown_mobile_number");
                return new ArrayList<String>(user.pushTokens);
            }
        });
        server.route("GET", "/_img/*", new Route() {
            public Object handle(Call call) throws IOException {
                return png(0xFF000000 | call.rest[0].hashCode() & 0x7F7F7F, 64, 64);
            }
        });
    }

    private void accept(Trip trip, Driver driver) throws HttpError {
        if (driver == null || driver.trip != null)
            throw new HttpError(409, "driver_not_idle");
        driver.trip = trip;
        trip.driver = driver;
        trip.acceptMillis = System.currentTimeMillis();
        RiderStatusResponseTrip data = trip.data;
        data.setStatus("accepted");
        RiderStatusResponseTripDriver info = new RiderStatusResponseTripDriver();
        info.setDriverId(driver.id);
        info.setFirstName(driver.firstName);
        info.setLastName(driver.lastName);
        info.setMobileNumber(driver.mobileNumber);
        info.setPictureUrl(store.baseUrl + "/_img/driver-" + driver.id + ".png");
        info.setRating(new BigDecimal("4.8"));
        data.setDriver(info);
        data.setVehicle(driver.vehicle);
        RiderStatusResponseTripPickupDetails pickup = new RiderStatusResponseTripPickupDetails();
        pickup.setEstimatedTime(BigDecimal.valueOf(Store.driveSeconds(driver.latitude, driver.longitude,
                data.getPickupLocation().getLatitude().doubleValue(), data.getPickupLocation().getLongitude().doubleValue())));
        pickup.setInitialTime(Store.iso(trip.acceptMillis));
        data.setPickupDetails(pickup);
    }

    private void start(Trip trip) {
        trip.pickupMillis = System.currentTimeMillis();
        trip.data.setStatus("in_progress");
        trip.data.setPickupTime(Store.iso(trip.pickupMillis));
        estimateDestination(trip);
        publishTripFigures(trip);
    }

    /** The running distance, time and fare of a trip under way, on its trip channel. */
    private void publishTripFigures(Trip trip) {
        RiderStatusResponseTripServicePriceDetails price = trip.data.getService().getPriceDetails();
        double km = Store.km(trip.data.getPickupLocation().getLatitude().doubleValue(),
                trip.data.getPickupLocation().getLongitude().doubleValue(), trip.driver.latitude, trip.driver.longitude)
                * Store.ROAD_FACTOR;
        double minutes = Math.round(km / Store.CITY_KMH * 60);
        double fare = Store.fare(price.getMinimum(), price.getBase(), price.getCostPerDistance(), price.getCostPerMinute(), km, minutes);
        server.live.publish("trip:" + trip.data.getTripId(), "event_TripInfo", "tripFigures", String.format(Locale.US,
                "{\"tripId\":\"%s\",\"distance\":%.1f,\"time\":%d,\"estimatedCost\":%s,\"currencyCode\":\"%s\"}",
                trip.data.getTripId(), km, (long) minutes, Store.money(fare).toPlainString(), price.getCurrencyCode()));
    }

    /** The time to the chosen destination, from now, once the rider is on board. */
    static void estimateDestination(Trip trip) {
        RiderStatusResponseTrip data = trip.data;
        if (data.getDefinedDestinationLocation() == null)
            return;
        RiderStatusResponseTripDestinationDetails details = new RiderStatusResponseTripDestinationDetails();
        details.setEstimatedTime(BigDecimal.valueOf(Store.driveSeconds(
                data.getPickupLocation().getLatitude().doubleValue(), data.getPickupLocation().getLongitude().doubleValue(),
                data.getDefinedDestinationLocation().getLatitude().doubleValue(),
                data.getDefinedDestinationLocation().getLongitude().doubleValue())));
        details.setInitialTime(Store.iso(System.currentTimeMillis()));
        data.setDestinationDetails(details);
    }

    /**
     * Drops the rider where the trip was headed (or where the driver now is), charges the fare from
     * the distance at city speed, takes a trip credit off it and frees the driver.
     */
    static void complete(Trip trip) {
        RiderStatusResponseTrip data = trip.data;
        double pickupLat = data.getPickupLocation().getLatitude().doubleValue();
        double pickupLng = data.getPickupLocation().getLongitude().doubleValue();
        double endLat = trip.driver != null ? trip.driver.latitude : pickupLat;
        double endLng = trip.driver != null ? trip.driver.longitude : pickupLng;
        if (data.getDefinedDestinationLocation() != null) {
            endLat = data.getDefinedDestinationLocation().getLatitude().doubleValue();
            endLng = data.getDefinedDestinationLocation().getLongitude().doubleValue();
        }
        trip.km = Math.round(Store.km(pickupLat, pickupLng, endLat, endLng) * Store.ROAD_FACTOR * 10) / 10.0;
        trip.minutes = Math.round(trip.km / Store.CITY_KMH * 60);
        RiderStatusResponseTripDestinationLocation destination = new RiderStatusResponseTripDestinationLocation();
        destination.setLatitude(BigDecimal.valueOf(endLat));
        destination.setLongitude(BigDecimal.valueOf(endLng));
        destination.setText(RiderApi.place(destination.getLatitude(), destination.getLongitude()));
        data.setDestinationLocation(destination);

        BigDecimal fare = total(charges(trip));
        BigDecimal minimum = data.getService().getPriceDetails().getMinimum();
        if (fare.compareTo(minimum) < 0)
            fare = minimum;
        for (FreeCreditsResponseFreeCreditsItem credit : new ArrayList<FreeCreditsResponseFreeCreditsItem>(trip.rider.credits))
            if (credit.getType().equals("tripCredit") && trip.credit.signum() == 0) {
                trip.credit = credit.getAmount().min(fare);
                trip.rider.credits.remove(credit);
            }
        data.setRiderTotalCost(fare.subtract(trip.credit));
        if (trip.driver != null) {
            trip.driver.latitude = endLat;
            trip.driver.longitude = endLng;
        }
        end(trip, "completed");
    }

    /** Ends the trip in the given status and frees its driver. */
    static void end(Trip trip, String status) {
        trip.data.setStatus(status);
        trip.data.setEndTime(Store.iso(System.currentTimeMillis()));
        if (trip.driver != null)
            trip.driver.trip = null;
    }

    private static List<TripReceiptResponseReceiptChargesItem> charges(Trip trip) {
        RiderStatusResponseTripServicePriceDetails price = trip.data.getService().getPriceDetails();
        List<TripReceiptResponseReceiptChargesItem> charges = new ArrayList<TripReceiptResponseReceiptChargesItem>();
        if (!trip.data.getStatus().equals("completed") && trip.km == 0) {
            if (trip.data.getRiderTotalCost() != null && trip.data.getRiderTotalCost().signum() > 0)
                charges.add(charge("cancellation", "Cancellation fee", trip.data.getRiderTotalCost(), null, null));
            return charges;
        }
        charges.add(charge("base", "Base fare", price.getBase(), null, null));
        charges.add(charge("distance", "Distance", Store.money(trip.km * price.getCostPerDistance().doubleValue()),
                BigDecimal.valueOf(trip.km), price.getDistanceUnit()));
        charges.add(charge("time", "Time", Store.money(trip.minutes * price.getCostPerMinute().doubleValue()),
                BigDecimal.valueOf(trip.minutes), "min"));
        return charges;
    }

    private static TripReceiptResponseReceiptChargesItem charge(String type, String name, BigDecimal amount,
                                                                BigDecimal value, String unit) {
        TripReceiptResponseReceiptChargesItem charge = new TripReceiptResponseReceiptChargesItem();
        charge.setType(type);
        charge.setName(name);
        charge.setAmount(amount);
        charge.setValue(value);
        charge.setUnit(unit);
        return charge;
    }

    private static BigDecimal total(List<TripReceiptResponseReceiptChargesItem> charges) {
        BigDecimal total = BigDecimal.ZERO;
        for (TripReceiptResponseReceiptChargesItem charge : charges)
            total = total.add(charge.getAmount());
        return total;
    }

    /** Charges and adjustments that add up to what the rider paid. */
    static TripReceiptResponseReceipt receipt(Trip trip) {
        List<TripReceiptResponseReceiptChargesItem> charges = charges(trip);
        List<TripReceiptResponseReceiptAdjustmentsItem> adjustments = new ArrayList<TripReceiptResponseReceiptAdjustmentsItem>();
        BigDecimal minimum = trip.data.getService().getPriceDetails().getMinimum();
        if (trip.data.getStatus().equals("completed") && total(charges).compareTo(minimum) < 0)
            adjustments.add(adjustment("Minimum fare", minimum.subtract(total(charges))));
        if (trip.credit.signum() > 0)
            adjustments.add(adjustment("Promotion", trip.credit.negate()));
        TripReceiptResponseReceipt receipt = new TripReceiptResponseReceipt();
        receipt.setCharges(charges);
        receipt.setAdjustments(adjustments);
        receipt.setPriceDetails(new TripReceiptResponseReceiptPriceDetails());
        receipt.getPriceDetails().setCurrencyCode(trip.data.getService().getPriceDetails().getCurrencyCode());
        return receipt;
    }

    private static TripReceiptResponseReceiptAdjustmentsItem adjustment(String name, BigDecimal amount) {
        TripReceiptResponseReceiptAdjustmentsItem adjustment = new TripReceiptResponseReceiptAdjustmentsItem();
        adjustment.setName(name);
        adjustment.setAmount(amount);
        return adjustment;
    }

    /** A placeholder picture: one solid square of the colour. */
    static byte[] png(int colour, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
