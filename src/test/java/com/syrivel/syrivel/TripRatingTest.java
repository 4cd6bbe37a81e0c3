/*
 * Books a finished, unrated comfort trip through the riders API client and moves it on Backend
 * through accept, start and complete, so the app first sees it at launch and opens its details
 * instead of Home. The test checks the receipt and its fare breakdown dialog. It tries two stars,
 * which brings up a prompt asking what went wrong, then submits five stars with a chip and a
 * comment. Finally it checks the rating stored on the server, the last request recorded by
 * ZendeskRequestProvider and the store prompt.
 */
package com.syrivel.syrivel;

import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.syrivel.riders.model.NewTripRequest;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Arrays;

import static com.syrivel.syrivel.Rides.press;
import static com.syrivel.syrivel.Rides.shows;
import static com.syrivel.syrivel.Rides.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rating: a finished, unrated trip opens its rating screen with the receipt; the rating
 * reaches the server once, and a five-star rating brings the rate-the-app prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRatingTest {

    @Test
    public void finishedTripIsRatedOnceWithItsReceipt() throws Exception {
        Device device = new Device();
        Backend.driver("d-rate-1", "comfort", 30.0460, 31.2370);
        Backend.returningRider("mona.rate@example.com", "+201001110206");
        NewTripRequest ride = new NewTripRequest();
        ride.setServiceId("comfort");
        ride.setLatitude(new BigDecimal("30.0444"));
        ride.setLongitude(new BigDecimal("31.2357"));
        ride.setDestinationLatitude(new BigDecimal("30.0600"));
        ride.setDestinationLongitude(new BigDecimal("31.2200"));
        ride.setPaymentMethodId("cash");
        String tripId = App.getAuthenticatedRidersAPIClient().tripPost(ride).getTripId();
        // The steps run in lifecycle order, and the trip is complete before the app is launched.
        for (String step : new String[]{"accept?driverId=d-rate-1", "start", "complete"})
            Backend.call("POST", "/_trip/" + tripId + "/" + step, null);

        assertTrue(device.launch() instanceof HistoryDetailsActivity);
        // 28.0 EGP equals the fare lines listed in the breakdown below: 7.0 + 12.0 + 9.0 = 28.0.
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("End of trip", "28.0 EGP", "Omar Adel", "Toyota Corolla", "ABC 123")));
        device.click(R.id.viewhistorytripdeatils);
        waitFor(device, shows(device, "Base fare"));
        // 30.06000, 31.22000 is the destination set above, printed with five decimals.
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("30.06000, 31.22000", "Base fare", "7.0 EGP",
                "3.0 km", "12.0 EGP", "6.0 min", "9.0 EGP", "28.0")));
        // The breakdown is a dialog rather than an activity, so it is closed through ShadowDialog
        // before the rating bar is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.historyclosedialog).performClick();

        RatingBar stars = (RatingBar) device.current.findViewById(R.id.rideRatingBar);
        stars.setRating(2);
        // Two stars do not submit straight away: a prompt asks what went wrong, and after its
        // positive button the test carries on from the same screen.
        device.click(R.id.submitTv);
        assertTrue(device.visibleTexts().contains("Please tell us what you didn't like"));
        press(device, AlertDialog.BUTTON_POSITIVE);

        stars.setRating(5);
        ((ViewGroup) device.current.findViewById(R.id.chip_cloud)).getChildAt(1).performClick(); // Driving
        ((EditText) device.current.findViewById(R.id.userCommentEditText)).setText("Smooth and safe");
        device.click(R.id.submitTv);
        waitFor(device, shows(device, "How about 5 stars on the store?"));
        // The rider has only this trip, so get(0) is the rated one; a value of 5 shows the second
        // submission, not the 2, is what reached the server.
        assertEquals(5, App.getAuthenticatedRidersAPIClient().historyGet(null, null).getTrips().get(0).getRiderRating().intValue());
        CreateRequest ticket = ZendeskRequestProvider.REQUESTS.get(ZendeskRequestProvider.REQUESTS.size() - 1);
        // The tags carry the rating as rating5.0 and the chosen chip in lower case.
        assertTrue(ticket.getTags().containsAll(Arrays.asList("rating5.0", "driving")));
        assertTrue(ticket.getDescription().contains("user comment: Smooth and safe"));

        press(device, AlertDialog.BUTTON_NEGATIVE); // later
        assertTrue(device.current instanceof HomeActivity);
        // Now that the trip is rated, a relaunch goes to Home instead of the trip details.
        assertTrue(device.launch() instanceof HomeActivity);
    }
}
