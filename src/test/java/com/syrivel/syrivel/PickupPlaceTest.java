/*
 * Robolectric test of the pickup chooser, ChooseLocationFragment, reached from Home's pickup bar.
 * The pickup is picked three ways: a favourite, the current location, and a PlaceAutocomplete
 * search. Device.outside catches the search intent and Device.answer returns its result. After
 * each pick the test checks the map camera target against the chosen point and, through eta, the
 * minutes Home shows for the driver. Favourites are posted through the API before launch. The
 * container helper reads the fragment slot, and assertCamera reads the camera target.
 */
package com.syrivel.syrivel;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.syrivel.riders.model.NewFavouriteLocationRequest;
import com.syrivel.syrivel.fragments.ChooseLocationFragment;
import com.syrivel.syrivel.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.syrivel.syrivel.Rides.shows;
import static com.syrivel.syrivel.Rides.text;
import static com.syrivel.syrivel.Rides.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pickup place: from the pickup bar a favourite, the current location or a searched place
 * moves the map there, and Home shows the ETA of the driver nearest to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupPlaceTest {

    @Test
    public void favouriteCurrentLocationAndSearchedPlaceMoveTheMap() throws Exception {
        Device device = new Device();
        // Same latitude as the Gym favourite but 0.0250 degrees of longitude west of it. That gap
        // gives 6 minutes, while the searched place, 0.0020 and 0.0015 degrees away, gives 1.
        Backend.driver("d-pick-1", "super-saver", 30.0870, 31.3200);
        Backend.returningRider("mona.pickup@example.com", "+201001110902");
        favourite("Home", "12 Nile St", 30.0600, 31.2200);
        favourite("Gym", "Merghany St, Heliopolis", 30.0870, 31.3450);
        HomeActivity home = (HomeActivity) device.launch();
        GoogleMap map = home.getMap();

        device.click(R.id.use_location_location_address_tv);
        assertTrue(container(home) instanceof ChooseLocationFragment);
        // Waits on the second favourite's address, since favourites load asynchronously.
        waitFor(device, shows(device, "Merghany St, Heliopolis"));
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("Choose pickup location", "Your current location",
                "Home", "12 Nile St", "Gym", "Merghany St, Heliopolis")));
        ((ViewGroup) home.findViewById(R.id.LinearLayoutFavoriteLocationsContainer)).getChildAt(1).performClick();
        device.settle();
        assertTrue(container(home) instanceof MainFragment);
        assertCamera(map, 30.0870, 31.3450);
        // The pickup address bar shows the point as coordinates with five decimals.
        waitFor(device, shows(device, "30.08700, 31.34500"));
        waitFor(device, eta(home, "6"));

        device.click(R.id.use_location_location_address_tv);
        ((ViewGroup) home.findViewById(R.id.LinearLayoutCurrentLocationAndMapContainer)).getChildAt(0).performClick();
        device.settle();
        assertTrue(container(home) instanceof MainFragment);
        // The camera returns to the device's fixed location.
        assertCamera(map, Device.LATITUDE, Device.LONGITUDE);

        device.click(R.id.use_location_location_address_tv);
        device.click(R.id.textViewEnterAddress);
        Intent search = device.outside(PlaceAutocomplete.ACTION_PICK_PLACE);
        // A cancelled search keeps the chooser open and leaves the camera where the previous step
        // put it.
        device.answer(search, Activity.RESULT_CANCELED, null); // the rider backs out of the search
        assertTrue(container(home) instanceof ChooseLocationFragment);
        assertCamera(map, Device.LATITUDE, Device.LONGITUDE);

        device.click(R.id.textViewEnterAddress);
        search = device.outside(PlaceAutocomplete.ACTION_PICK_PLACE);
        device.answer(search, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Heliopolis Basilica")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, "El-Ahram St, Heliopolis")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 30.0890)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, 31.3215));
        assertTrue(container(home) instanceof MainFragment);
        assertCamera(map, 30.0890, 31.3215);
        waitFor(device, eta(home, "1"));
    }

    /**
     * text returns null while the view is hidden, so this stays false until the ETA is shown.
     */
    private static Callable<Boolean> eta(HomeActivity home, String minutes) {
        return () -> minutes.equals(text(home, R.id.home_pickup_drivir_time_number));
    }

    private static void favourite(String name, String address, double latitude, double longitude) {
        NewFavouriteLocationRequest request = new NewFavouriteLocationRequest();
        request.setName(name);
        request.setAddress(address);
        // BigDecimal.valueOf goes through Double.toString, so 30.06 is sent as 30.06 rather than
        // its full binary expansion.
        request.setLatitude(BigDecimal.valueOf(latitude));
        request.setLongitude(BigDecimal.valueOf(longitude));
        App.getAuthenticatedRidersAPIClient().favouritelocationsPost(request);
    }

    private static Object container(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Compares the camera target with a tolerance of 1e-6 degrees on each axis.
     */
    private static void assertCamera(GoogleMap map, double latitude, double longitude) {
        assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(longitude, map.getCameraPosition().target.longitude, 1e-6);
    }
}
