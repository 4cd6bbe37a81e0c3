/*
 * Builds a rider's trip history through the rider API and test-backend calls, then checks it on
 * the history screens of a simulated device. The list pages ten trips at a time, newest first, and
 * must label the cancelled trip and show a map picture and a cost in EGP. The promoted trip's
 * details must show its receipt, whose charges and adjustment add up to the shown total. A help
 * request about that trip must survive a failed send and carry the trip details. The trip helper
 * needs the driver it names to be registered first.
 */
package com.syrivel.syrivel;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.riders.model.ApplyPromoRequest;
import com.syrivel.riders.model.CancelTripRequest;
import com.syrivel.riders.model.NewTripRequest;
import com.syrivel.riders.model.RiderHistoryResponseTripsItem;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * History list (pages, map pictures, cancelled label), a trip's details with receipt and route,
 * and its help request.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Requests a trip as the rider does; the driver side then completes it, or the rider cancels it. */
    private static String trip(double destinationLatitude, boolean cancelled) throws Exception {
        // Every trip starts at the device's location and pays cash; only the destination latitude
        // changes between trips.
        NewTripRequest request = new NewTripRequest();
        request.setServiceId("super-saver");
        request.setLatitude(BigDecimal.valueOf(Device.LATITUDE));
        request.setLongitude(BigDecimal.valueOf(Device.LONGITUDE));
        request.setPaymentMethodId("cash");
        request.setDestinationLatitude(BigDecimal.valueOf(destinationLatitude));
        request.setDestinationLongitude(BigDecimal.valueOf(31.24));
        String tripId = App.getAuthenticatedRidersAPIClient().tripPost(request).getTripId();
        if (cancelled) {
            CancelTripRequest cancel = new CancelTripRequest();
            cancel.setTripId(tripId);
            App.getAuthenticatedRidersAPIClient().tripCancelPost(cancel);
        } else {
            // Accepting, starting and completing through the test backend plays the driver's part,
            // for which "history-driver" must already exist.
            Backend.call("POST", "/_trip/" + tripId + "/accept?driverId=history-driver", null);
            Backend.call("POST", "/_trip/" + tripId + "/start", null);
            Backend.call("POST", "/_trip/" + tripId + "/complete", null);
        }
        // A distinct request time per trip keeps the newest-first order the assertions rely on
        // unambiguous.
        Thread.sleep(5); // each trip its own request time
        return tripId;
    }

    private static double amount(View row) {
        // Takes the number before the first space, so "-10.0 EGP" gives -10.0.
        return Double.parseDouble(((TextView) row.findViewById(R.id.valueTv)).getText().toString().split(" ")[0]);
    }

    @Test
    public void tripsPageNewestFirstAndATripShowsItsReceiptRouteAndSendsAHelpRequest() throws Exception {
        Device device = new Device();
        Backend.returningRider("karim.history@example.com", "+201001110101");
        Backend.driver("history-driver", "super-saver", 30.045, 31.236);
        List<String> trips = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The promo is applied before trip 10 alone, so trip 10 carries the adjustment and
            // trip 11 is the cancelled one.
            if (i == 10) {
                ApplyPromoRequest promo = new ApplyPromoRequest();
                promo.setPromoCode("SYRIVEL10");
                App.getAuthenticatedRidersAPIClient().promoApplyPost(promo);
            }
            // Destinations step by 0.004, so trip 10 ends at 30.05 + 0.04 = 30.09, the destination
            // later expected in the help request.
            trips.add(trip(30.05 + 0.004 * i, i == 11));
        }
        // Reversed to newest first, index 0 is the cancelled trip 11 and index 1 the promoted trip
        // 10.
        Collections.reverse(trips);

        device.launch();
        HelpTest.menu(device, 5);
        assertTrue(device.current instanceof HistoryActivity);
        ListView list = HelpTest.list(device, R.id.history_listview);
        // Only the first page of ten is loaded out of twelve trips.
        assertEquals(10, list.getAdapter().getCount());
        View cancelled = list.getChildAt(0), promoted = list.getChildAt(1);
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.canceledTv).getVisibility());
        assertEquals(View.GONE, promoted.findViewById(R.id.canceledTv).getVisibility());
        assertTrue(((ImageView) promoted.findViewById(R.id.history_image_mab)).getDrawable() instanceof BitmapDrawable);
        String cost = ((TextView) promoted.findViewById(R.id.textViewHistoryPriceValue)).getText().toString();
        assertTrue(cost, cost.endsWith(" EGP"));
        assertTrue(device.visibleTexts().contains("Canceled"));
        // Day and month-year sit in two views; joined with a space they must read as today's date
        // in "dd MMM yyyy".
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), ((TextView) promoted.findViewById(R.id.textViewDayNumber)).getText()
                + " " + ((TextView) promoted.findViewById(R.id.textViewMonthYear)).getText());

        // Selecting the last loaded row counts as reaching the end, which loads the remaining two
        // trips.
        list.setSelection(9); // scrolled to the end: the next page comes
        device.settle();
        assertEquals(12, list.getAdapter().getCount());
        for (int i = 0; i < 12; i++)
            assertEquals(trips.get(i), ((RiderHistoryResponseTripsItem) list.getAdapter().getItem(i)).getTripId());

        list.setSelection(0);
        device.settle();
        // Row 1 is the promoted trip, so its details and receipt include the promo adjustment.
        list.performItemClick(list.getChildAt(1), 1, 1);
        device.settle();
        assertTrue(device.current instanceof HistoryDetailsActivity);
        assertTrue(device.visibleTexts().containsAll(Arrays.asList(cost, "Omar Adel", "Toyota Corolla", "ABC 123")));
        assertTrue(((ImageView) device.current.findViewById(R.id.history_trip_image_mab)).getDrawable() instanceof BitmapDrawable);

        device.click(R.id.viewhistorytripdeatils);
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(receipt.isShowing());
        double sum = 0;
        ViewGroup charges = (ViewGroup) receipt.findViewById(R.id.chargesContainerLayout);
        ViewGroup adjustments = (ViewGroup) receipt.findViewById(R.id.adjustmentsContainerLayout);
        for (int i = 0; i < charges.getChildCount(); i++)
            sum += amount(charges.getChildAt(i));
        assertEquals(3, charges.getChildCount());
        assertEquals(1, adjustments.getChildCount());
        // The single adjustment is the promo's minus 10.
        assertEquals(-10.0, amount(adjustments.getChildAt(0)), 0);
        sum += amount(adjustments.getChildAt(0));
        String total = ((TextView) receipt.findViewById(R.id.dialog_history_charge)).getText().toString();
        // The total is compared as String.valueOf of the summed doubles, so its text must use the
        // same double formatting.
        assertEquals(String.valueOf(sum), total);
        assertEquals(cost, total + " EGP");
        receipt.findViewById(R.id.historyclosedialog).performClick();

        assertTrue(device.click(R.id.textViewRightAppsetting) instanceof TripHelpActivity);
        ListView issues = HelpTest.list(device, R.id.issue_listview);
        issues.performItemClick(issues.getChildAt(2), 2, 2);
        device.settle();
        assertTrue(device.current instanceof TripSubmitIssue);
        ((EditText) device.current.findViewById(R.id.issueEditText)).setText("Charged more than the estimate");
        // The injected failure is cleared right after the click so the second submit can succeed.
        ZendeskRequestProvider.failure = "no network";
        device.click(R.id.submitBt);
        ZendeskRequestProvider.failure = null;
        assertEquals("An error has occurred", ShadowToast.getTextOfLatestToast());
        // After the failure the form stays open with its text, so the same submit can be sent
        // again.
        assertTrue(device.current instanceof TripSubmitIssue); // kept to send again
        device.click(R.id.submitBt);

        assertEquals("We received your comment", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current instanceof TripHelpActivity);
        CreateRequest request = ZendeskRequestProvider.REQUESTS.get(ZendeskRequestProvider.REQUESTS.size() - 1);
        assertEquals("I was charged the wrong fare from  Mona Hassan", request.getSubject());
        String description = request.getDescription();
        // Each detail must end with a newline, and coordinates are expected with five decimals,
        // for example "30.09000" for the destination.
        for (String detail : new String[]{"user email: karim.history@example.com", "tripID: " + trips.get(1),
                "user comment: Charged more than the estimate", "pickup: 30.04440, 31.23570", "destination: 30.09000, 31.24000",
                "tripTotal Cost: " + total, "driver Name: Omar Adel", "driver phone: +201000000007", "liscencePlate: ABC 123"})
            assertTrue(description, description.contains(detail + "\n"));
    }
}
