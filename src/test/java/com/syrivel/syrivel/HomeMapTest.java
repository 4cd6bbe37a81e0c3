/*
 * Checks the home map on a simulated device against drivers registered in the test backend, two of
 * one car type and one of another. The first type starts selected, at full opacity with the others
 * faded. The map must show only its drivers' markers, its minimum fare and an ETA. Moving a driver
 * moves its marker, and picking the other type swaps markers and fare. Moving the camera must show
 * the no-drivers message, then an uncovered-area state that hides the bottom bar. Returning to the
 * start restores the first type and its drivers. Waits poll through the Rides helpers until the
 * map catches up.
 */
package com.syrivel.syrivel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syrivel.syrivel.Rides.marker;
import static com.syrivel.syrivel.Rides.markerAt;
import static com.syrivel.syrivel.Rides.shows;
import static com.syrivel.syrivel.Rides.text;
import static com.syrivel.syrivel.Rides.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home map: car types, the chosen type's drivers with the ETA, live driver markers, other
 * types, places without drivers or outside the covered area.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

    @Test
    public void carTypesAndTheirNearbyDriversFollowTheMap() throws Exception {
        Device device = new Device();
        Backend.driver("d-map-1", "super-saver", 30.0470, 31.2380);
        Backend.driver("d-map-2", "super-saver", 30.0410, 31.2320);
        Backend.driver("d-map-3", "comfort", 30.0500, 31.2400);
        Backend.returningRider("mona.map@example.com", "+201001110901");
        HomeActivity home = (HomeActivity) device.launch();
        GoogleMap map = home.getMap();
        // The test first waits until the second super-saver driver's marker is drawn, so the map
        // has loaded its drivers.
        waitFor(device, marker(map, 30.0410, 31.2320));

        ViewGroup types = (ViewGroup) home.findViewById(R.id.LinearLayoutCarTypeContainer);
        assertEquals(3, types.getChildCount());
        assertEquals("Super Saver", name(types.getChildAt(0)));
        assertEquals("Comfort", name(types.getChildAt(1)));
        // The selected type is fully opaque and the others are faded to 0.4.
        assertEquals(1f, types.getChildAt(0).getAlpha(), 0);
        assertEquals(.4f, types.getChildAt(1).getAlpha(), 0);
        assertEquals("8.00", text(home, R.id.home_fare_min_fare_value));
        assertTrue(markerAt(map, Device.LATITUDE, Device.LONGITUDE));
        assertTrue(markerAt(map, 30.0470, 31.2380));
        // The comfort driver is not drawn while the super-saver type is selected.
        assertFalse(markerAt(map, 30.0500, 31.2400));
        assertEquals("1", text(home, R.id.home_pickup_drivir_time_number));
        assertEquals("Set pickup location", text(home, R.id.home_pickup_label));

        // Registering the same driver id again with new coordinates acts as a location update the
        // marker must follow.
        Backend.driver("d-map-1", "super-saver", 30.0480, 31.2390);
        waitFor(device, marker(map, 30.0480, 31.2390));

        types.getChildAt(1).performClick();
        waitFor(device, marker(map, 30.0500, 31.2400));
        assertFalse(markerAt(map, 30.0410, 31.2320));
        assertEquals("15.00", text(home, R.id.home_fare_min_fare_value));

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.2500, 31.4500)));
        waitFor(device, shows(device, "No drivers available"));
        assertFalse(markerAt(map, 30.0500, 31.2400));

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(31.2001, 29.9187))); // Alexandria
        waitFor(device, shows(device, "Area not covered"));
        // Outside the covered area the whole bottom bar is hidden, not just the driver list.
        assertFalse(home.findViewById(R.id.bottomBarAllContainer).isShown());

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Device.LATITUDE, Device.LONGITUDE)));
        waitFor(device, marker(map, 30.0410, 31.2320));
        assertEquals("Set pickup location", text(home, R.id.home_pickup_label));
        // The container is looked up again because the return trip may rebuild the type rows.
        assertEquals(1f, ((ViewGroup) home.findViewById(R.id.LinearLayoutCarTypeContainer)).getChildAt(0).getAlpha(), 0);
    }

    /**
     * Reads a car-type row's displayed name.
     */
    private static String name(View carType) {
        return ((TextView) carType.findViewById(R.id.textViewName)).getText().toString();
    }
}
