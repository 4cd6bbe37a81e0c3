/*
 * Subscribes to one driver's live channel, waits for the subscription to report connected, moves
 * the driver on Backend and checks that the message passed to successCallback carries the new
 * coordinates. The driver is moved only after connect, so the update is not published before
 * anyone is listening.
 */
package com.syrivel.syrivel.channel_subscribtion;

import com.syrivel.syrivel.Backend;
import com.syrivel.syrivel.Entities.EventServerMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelSubscribtionManagerTest {

    @Test
    public void driverPositionPublishedAfterAMoveArrives() throws Exception {
        Backend.driver("d-live", "comfort", 30.05, 31.24);
        final CountDownLatch connected = new CountDownLatch(1), received = new CountDownLatch(1);
        // The one-slot array lets the anonymous callback hand out the message; the latch's
        // countDown before await returns makes that write visible to the test thread.
        final String[] message = new String[1];
        new ChannelSubscribtionManager("", "sub-c-43ea46d2-cd9f-11e5-a316-0619f8945a4f").subscribe("driver:d-live",
                new ChannelSubscribtionCallback() {
                    @Override
                    public void connectCallback(String channel, Object m) {
                        connected.countDown();
                    }

                    @Override
                    public void successCallback(String channel, Object m) {
                        message[0] = (String) m;
                        received.countDown();
                    }
                });
        assertTrue(connected.await(15, TimeUnit.SECONDS));

        Backend.driver("d-live", "comfort", 30.0512, 31.2433);

        // Each wait is bounded at 15 seconds, so a lost message fails the test rather than hanging
        // it.
        assertTrue(received.await(15, TimeUnit.SECONDS));
        EventServerMessage event = new EventServerMessage(message[0]);
        // The coordinates come back through JSON, so they are compared within 1e-6.
        assertEquals(30.0512, event.getBodyJson().getDouble("latitude"), 1e-6);
        assertEquals(31.2433, event.getBodyJson().getDouble("longitude"), 1e-6);
    }
}
