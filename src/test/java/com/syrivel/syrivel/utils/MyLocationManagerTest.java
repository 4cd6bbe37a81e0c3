/*
 * Builds MyLocationManager before location permission is granted, grants it, then makes two
 * requests and delivers a single simulated network fix. Both callbacks must hear it. This shows
 * that requests made after a grant the manager lacked at construction are still served, and that a
 * second request does not replace the first.
 */
package com.syrivel.syrivel.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLocationManagerTest {

    @Test
    public void requestsMadeAfterTheGrantEachHearTheirOwnFix() {
        Application application = RuntimeEnvironment.getApplication();
        LocationManager system = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MyLocationManager manager = new MyLocationManager(application); // before the rider grants location
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        final List<String> heard = new ArrayList<>();
        assertTrue(manager.getLocation(location -> heard.add("home")));
        assertTrue(manager.getLocation(location -> heard.add("trip")));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.0444);
        fix.setLongitude(31.2357);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        // Idling the main looper runs any fix delivery posted to it before heard is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Sorting makes the check independent of the order in which the two callbacks ran.
        Collections.sort(heard);
        assertEquals(Arrays.asList("home", "trip"), heard);
    }
}
