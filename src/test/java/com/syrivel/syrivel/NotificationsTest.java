/*
 * Robolectric test that opens the notifications screen from the side menu, feeds push payloads
 * through PushListenerService, and then follows the posted system notification back into the list.
 * The private push helper wraps a text in the general-category JSON that the service reads from
 * the "message" extra. The test works through one Device whose current activity changes as screens
 * open, and it calls settle after each step before reading the screen.
 */
package com.syrivel.syrivel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.syrivel.syrivel.gcm.PushListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications: two pushes arrive while the list is open, the system notification opens the
 * list with both, newest first, and clearing empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Each call builds a new service instance and delivers one start command with flags 0 and
     * start id 1. The text is spliced into the JSON unescaped, so it must not contain a double
     * quote.
     */
    private static void push(String text) {
        Robolectric.buildService(PushListenerService.class, new Intent().putExtra("message",
                "{\"meta\":{\"messageCategory\":\"general\",\"messageType\":\"notification\"},\"body\":{\"message\":\"" + text + "\"}}"))
                .create().startCommand(0, 1);
    }

    @Test
    public void tappedNotificationOpensTheStoredListThatClears() throws Exception {
        Device device = new Device();
        Backend.returningRider("nour.notes@example.com", "+201001110041");
        device.launch();
        ListView menu = ((BaseActivity) device.current).navigationDrawerList;
        // Drawer entry 0 is the one that opens NotificationsActivity. Its view comes from the
        // adapter because performItemClick is given a real row view here.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        device.settle();
        NotificationsActivity empty = (NotificationsActivity) device.current;
        assertTrue(device.visibleTexts().contains("No notifications yet"));

        // A trip event is pushed before the two general messages. The list is still expected to
        // hold only two rows, so this category is not stored as a notification.
        Robolectric.buildService(PushListenerService.class, new Intent().putExtra("message", // a trip notification first
                "{\"meta\":{\"messageCategory\":\"event_TripInfo\",\"messageType\":\"tripAccepted\"},\"body\":{}}"))
                .create().startCommand(0, 1);
        push("Rides are 20% off this weekend");
        push("Your receipt is ready");
        device.settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(8) returns what was last posted under id 8. Its text must be the second
        // push, not the first.
        Notification shown = shadowOf(manager).getNotification(8);
        assertEquals("Your receipt is ready", shadowOf(shown).getContentText().toString());

        // Sending the content PendingIntent stands for the rider tapping the notification.
        shown.contentIntent.send();
        device.settle();
        assertTrue(device.current instanceof NotificationsActivity);
        assertNotSame(empty, device.current);
        ListView list = (ListView) device.current.findViewById(R.id.notification_listview);
        assertEquals(2, list.getAdapter().getCount());
        // The newest push is at adapter position 0.
        assertEquals(Arrays.asList("Your receipt is ready", "Rides are 20% off this weekend"), Arrays.asList(
                ((com.syrivel.syrivel.Entities.Notification) list.getAdapter().getItem(0)).getBody(),
                ((com.syrivel.syrivel.Entities.Notification) list.getAdapter().getItem(1)).getBody()));

        // The right title-bar action clears the list that is already on screen, so its adapter
        // count drops without reopening.
        device.click(R.id.textViewRightAppsetting);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(device.visibleTexts().contains("No notifications yet"));
    }
}
