/*
 * Two trip-lifecycle tests built on two helpers. request books a ride from the home map and
 * returns the server's trip id. trip reads the rider's current trip back from the server. Each
 * test moves the trip on Backend through its /_trip endpoints and then waits for the screen to
 * show the change; no push is delivered here. Server-side results, such as the destination or the
 * status, are checked through statusGet. TripPushTest reuses request.
 */
package com.syrivel.syrivel;

import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.syrivel.riders.model.NewFavouriteLocationRequest;
import com.syrivel.riders.model.RiderStatusResponseTrip;
import com.syrivel.syrivel.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

import static com.syrivel.syrivel.Rides.marker;
import static com.syrivel.syrivel.Rides.press;
import static com.syrivel.syrivel.Rides.showing;
import static com.syrivel.syrivel.Rides.shows;
import static com.syrivel.syrivel.Rides.text;
import static com.syrivel.syrivel.Rides.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Trip: the requested trip follows the driver side through accepted, arrived, in progress
 * and ended; a new destination; cancelling; a trip no driver took.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

    /** The rider requests a ride from the home map (cash, no destination) and gets the trip's id from the server. */
    static String request(Device device) throws Exception {
        // Tapping the pickup label and then the confirmation button sends the request with no
        // destination picked.
        device.click(R.id.home_pickup_label_layout);
        device.click(R.id.confirmationRequestTv);
        // The server is polled, not the screen, because the trip id exists only once the server
        // has put the rider on_trip.
        Backend.waitFor(() -> "on_trip".equals(App.getAuthenticatedRidersAPIClient().statusGet().getStatus()));
        return trip().getTripId();
    }

    /** The rider's trip as the server holds it. */
    static RiderStatusResponseTrip trip() {
        // Each call is a fresh statusGet, so callers that poll it see the latest server state.
        return App.getAuthenticatedRidersAPIClient().statusGet().getTrip();
    }

    @Test
    public void driverAcceptsArrivesAndDrivesToTheNewDestinationUntilTheRiderEndsTheTrip() throws Exception {
        Device device = new Device();
        Backend.driver("d-trip-1", "super-saver", 30.0600, 31.2400);
        Backend.returningRider("mona.trip@example.com", "+201001110204");
        // The saved favourite gives the destination list an entry at index 0, which is picked
        // later as the new destination.
        NewFavouriteLocationRequest zamalek = new NewFavouriteLocationRequest();
        zamalek.setName("Club");
        zamalek.setAddress("Zamalek");
        zamalek.setLatitude(new BigDecimal("30.0650"));
        zamalek.setLongitude(new BigDecimal("31.2200"));
        App.getAuthenticatedRidersAPIClient().favouritelocationsPost(zamalek);
        HomeActivity home = (HomeActivity) device.launch();
        // The map is held so that driver markers can be checked on it after each move.
        GoogleMap map = home.getMap();
        String tripId = request(device);

        Backend.call("POST", "/_trip/" + tripId + "/accept?driverId=d-trip-1", null);
        waitFor(device, shows(device, "Omar Adel"));
        assertEquals("Your Syrivel is on the way", home.getTitle().toString());
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("Toyota Corolla", "ABC 123", "Call driver")));
        // Calling Backend.driver again with new coordinates moves the driver; marker then waits
        // for the map to show it at that spot.
        Backend.driver("d-trip-1", "super-saver", 30.0550, 31.2380);
        waitFor(device, marker(map, 30.0550, 31.2380));

        Backend.call("POST", "/_trip/" + tripId + "/arrive", null);
        waitFor(device, shows(device, "Your Syrivel has arrived"));
        assertEquals("Your Syrivel is waiting", home.getTitle().toString());
        // Dismisses the arrival dialog so later clicks reach the trip screen.
        press(device, AlertDialog.BUTTON_POSITIVE);

        Backend.call("POST", "/_trip/" + tripId + "/start", null);
        waitFor(device, shows(device, "End trip"));
        assertEquals("On trip", home.getTitle().toString());
        // The fare shown at trip start, before the driver moves, is 8.0.
        assertEquals("8.0", text(home, R.id.trip_fare_min_fare_value));
        Backend.driver("d-trip-1", "super-saver", 30.0500, 31.2000);
        // Waiting for 4.5 km shows the app has read the driver's new position, so the elapsed time
        // and estimate checked next belong to it.
        waitFor(device, shows(device, "4.5 km"));
        assertEquals("9", text(home, R.id.trip_timeLapsed_value));
        assertEquals("24.5", text(home, R.id.trip_fareEstimateValue));

        device.click(R.id.textViewDestinationLocation);
        ((ViewGroup) home.findViewById(R.id.LinearLayoutFavoriteLocationsContainer)).getChildAt(0).performClick();
        // settle lets the chosen favourite go out to the server before the polling below.
        device.settle();
        assertEquals("Zamalek", text(home, R.id.textViewDestinationLocation));
        // An exact double comparison works because new BigDecimal("30.0650").doubleValue() gives
        // the same double as 30.065.
        Backend.waitFor(() -> trip().getDefinedDestinationLocation().getLatitude().doubleValue() == 30.065);
        assertEquals(31.22, trip().getDefinedDestinationLocation().getLongitude().doubleValue(), 1e-9);

        device.click(R.id.endTripTv);
        assertTrue(device.visibleTexts().contains("Are you sure you want to end the trip?"));
        press(device, AlertDialog.BUTTON_POSITIVE);
        // Once completed, the server's trip keeps the changed destination as its destination,
        // which the next line checks.
        Backend.waitFor(() -> trip().getStatus().equals("completed"));
        assertEquals(30.065, trip().getDestinationLocation().getLatitude().doubleValue(), 1e-9);
    }

    @Test
    public void riderCancelsAnAcceptedTripAndATripNoDriverTookEndsWithItsMessage() throws Exception {
        Device device = new Device();
        Backend.driver("d-trip-2", "super-saver", 30.0460, 31.2370);
        Backend.returningRider("mona.cancel@example.com", "+201001110205");
        HomeActivity home = (HomeActivity) device.launch();
        String tripId = request(device);
        Backend.call("POST", "/_trip/" + tripId + "/accept?driverId=d-trip-2", null);
        waitFor(device, shows(device, "Omar Adel"));
        // Recorded before the relaunch; comparing it afterwards shows that resuming the trip left
        // the last used payment method as it was.
        String paidWith = App.app.getLastusedPaymentMethodId();
        home = (HomeActivity) device.launch(); // reopened, the app resumes this trip and requests no new one
        waitFor(device, shows(device, "Omar Adel"));
        assertEquals(paidWith, App.app.getLastusedPaymentMethodId());

        device.click(R.id.textViewCancelRequest);
        assertTrue(device.visibleTexts().contains("Are you sure you want to cancel the trip?")); // no fee within 5 minutes
        press(device, AlertDialog.BUTTON_POSITIVE);
        waitFor(device, showing(home, MainFragment.class));
        // After a cancel the server reports the rider as free, with no trip.
        assertEquals("free", App.getAuthenticatedRidersAPIClient().statusGet().getStatus());

        tripId = request(device);
        assertEquals("Requesting…", home.getTitle().toString());
        // Cancelling a trip that no driver accepted must bring the no-driver message, followed by
        // a return to MainFragment.
        Backend.call("POST", "/_trip/" + tripId + "/cancel", null);
        waitFor(device, shows(device, "We couldn't find a driver"));
        waitFor(device, showing(home, MainFragment.class));
    }
}
