/*
 * One trip is moved through accept, arrive, start and a driver cancel. For each step the trip is
 * first changed on Backend through its /_trip endpoints, then the matching push is fed to
 * PushListenerService, and the test checks both the trip screen and the notification. push builds
 * the message JSON the service reads. notification reads the one posted under id 9, so each step
 * must post its own text under that same id.
 */
package com.syrivel.syrivel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syrivel.syrivel.fragments.MainFragment;
import com.syrivel.syrivel.gcm.PushListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.syrivel.syrivel.Rides.showing;
import static com.syrivel.syrivel.Rides.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trip push events: each trip push makes the open trip screen fetch the trip again at once
 * (the device's clock stands still, so the periodic check plays no part) and posts its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPushTest {

    @Test
    public void tripPushesRefreshTheTripScreenAndNotify() throws Exception {
        Device device = new Device();
        Backend.driver("d-push-1", "super-saver", 30.0460, 31.2370);
        Backend.returningRider("mona.push@example.com", "+201001110207");
        HomeActivity home = (HomeActivity) device.launch();
        // TripTest.request books the ride from the home map and returns only once the server
        // reports the rider on a trip.
        String tripId = TripTest.request(device);

        // The server is changed before the push, so the fetch the push triggers already finds the
        // new status.
        Backend.call("POST", "/_trip/" + tripId + "/accept?driverId=d-push-1", null);
        push(device, "tripAccepted", "{}");
        Backend.waitFor(shows(device, "Omar Adel"));
        assertEquals("Your Syrivel is on the way", notification(home));

        Backend.call("POST", "/_trip/" + tripId + "/arrive", null);
        push(device, "driverArrived", "{}");
        Backend.waitFor(shows(device, "Your Syrivel has arrived"));
        assertEquals("Your Syrivel has arrived", notification(home));

        Backend.call("POST", "/_trip/" + tripId + "/start", null);
        push(device, "tripStarted", "{}");
        Backend.waitFor(shows(device, "On trip"));
        assertEquals("Your trip has started", notification(home));

        Backend.call("POST", "/_trip/" + tripId + "/cancel", null); // the driver gives up the trip
        push(device, "tripEnded", "{\"status\":\"driver_canceled\"}");
        // After a driver cancel, the rider is back on MainFragment.
        Backend.waitFor(showing(home, MainFragment.class));
        assertEquals("Your driver canceled the trip", notification(home));
    }

    private static void push(Device device, String type, String body) throws Exception {
        // meta.messageCategory event_TripInfo marks a trip event and meta.messageType names it;
        // body is spliced in raw, so it must already be valid JSON, as "{}" is.
        Intent intent = new Intent().putExtra("from", "backend").putExtra("message",
                "{\"meta\":{\"messageCategory\":\"event_TripInfo\",\"messageType\":\"" + type + "\"},\"body\":" + body + "}");
        // create and then startCommand(0, 1) run the service's start path once, with flags 0 and
        // start id 1, without any real push delivery.
        Robolectric.buildService(PushListenerService.class, intent).create().startCommand(0, 1);
        // settle runs the work the push queued before the caller starts waiting on the screen.
        device.settle();
    }

    private static String notification(HomeActivity home) {
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both shadowOf calls are needed: the first finds the notification posted under id 9, the
        // second exposes its content text.
        return shadowOf(shadowOf(manager).getNotification(9)).getContentText().toString();
    }
}
