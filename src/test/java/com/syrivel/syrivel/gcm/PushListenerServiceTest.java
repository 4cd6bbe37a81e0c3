/*
 * Feeds hand-written push messages straight into PushListenerService and checks their effects. A
 * general notification must be shown under id 8 and stored as the newest row of the notifications
 * table. A trip-info event must go out as a broadcast with the trip action. push idles the main
 * looper so that work the service posted has run before the assertions.
 */
package com.syrivel.syrivel.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.syrivel.syrivel.utils.MyDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    private void push(String message) {
        Intent intent = new Intent().putExtra("from", "backend").putExtra("message", message);
        // startCommand(0, 1) runs a single start, with flags 0 and start id 1, on a freshly
        // created service.
        Robolectric.buildService(PushListenerService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationPushIsShownAndStored() {
        push("{\"meta\":{\"messageCategory\":\"general\",\"messageType\":\"notification\"},"
                + "\"body\":{\"message\":\"Rides are 20% off this weekend\"}}");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(8);
        assertEquals("Rides are 20% off this weekend", shadowOf(shown).getContentText().toString());

        SQLiteDatabase database = new MyDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // ORDER BY ID DESC puts the newest row first, so moveToFirst lands on the row this push
        // stored even if older rows exist.
        Cursor cursor = database.rawQuery("Select * from notifications ORDER BY ID DESC", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Rides are 20% off this weekend", cursor.getString(cursor.getColumnIndex("Body")));
        cursor.close();
    }

    @Test
    public void tripInfoPushIsBroadcastToTheTripScreen() {
        push("{\"meta\":{\"messageCategory\":\"event_TripInfo\",\"messageType\":\"tripAccepted\"},\"body\":{}}");

        // Every broadcast sent during the test is listed here; any one carrying the trip action is
        // enough.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        boolean tripBroadcast = false;
        // With |= the flag stays true once a match is found, so the order of broadcasts and any
        // others sent do not matter.
        for (Intent intent : sent)
            tripBroadcast |= "com.syrivel.syrivel.intentActionTrip".equals(intent.getAction());
        assertTrue(tripBroadcast);
    }
}
