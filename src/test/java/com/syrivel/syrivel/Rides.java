/*
 * Static helpers shared by the ride tests. waitFor polls a condition while advancing the main
 * looper and sleeping briefly in real time. shows, showing and marker wrap checks as Callables for
 * waitFor. text returns null for hidden views. press clicks a button of the top dialog. markerAt
 * reads the map's markers field by reflection.
 */
package com.syrivel.syrivel;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the ride tests share: a signed-in rider, letting time pass on the device, dialogs, the map's markers. */
final class Rides {

    /** Lets time pass on the device (timers, animations, background answers) until the condition holds. */
    static void waitFor(Device device, Callable<Boolean> condition) throws Exception {
        // The 30-second deadline is in wall-clock time, not looper time. On expiry the failure
        // lists the visible texts.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting; showing " + device.visibleTexts());
            // Each round advances the looper clock by 500 ms, running tasks posted for that time.
            // The 30 ms real sleep lets background threads deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
        device.settle();
    }

    static Callable<Boolean> shows(Device device, String text) {
        return () -> device.visibleTexts().contains(text);
    }

    /** The home screen shows this fragment. */
    static Callable<Boolean> showing(HomeActivity home, Class<?> fragment) {
        return () -> fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    static String text(Activity screen, int viewId) {
        View view = screen.findViewById(viewId);
        // null for a hidden view makes equality checks false until it appears. A shown view that
        // is not a TextView throws ClassCastException.
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    /** Presses a button of the dialog on top (AlertDialog.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    static void press(Device device, int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        device.settle();
    }

    @SuppressWarnings("unchecked")
    static boolean markerAt(GoogleMap map, double latitude, double longitude) throws Exception {
        // Reads the private markers list of the GoogleMap class on the test classpath. Only
        // visible markers within 1e-6 degrees on both axes count.
        Field field = GoogleMap.class.getDeclaredField("markers");
        field.setAccessible(true);
        for (Marker marker : (List<Marker>) field.get(map))
            if (marker.isVisible() && Math.abs(marker.getPosition().latitude - latitude) < 1e-6
                    && Math.abs(marker.getPosition().longitude - longitude) < 1e-6)
                return true;
        return false;
    }

    static Callable<Boolean> marker(GoogleMap map, double latitude, double longitude) {
        return () -> markerAt(map, latitude, longitude);
    }
}
