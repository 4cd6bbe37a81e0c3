/*
 * End-to-end Robolectric test of the confirmation fragment on Home. It seeds a nearby driver, a
 * "Work" favourite and two cards through the API, then taps the pickup bar. Next it picks the
 * favourite as destination, reads the fare range and trip time, tries an expired promo code and
 * then a valid one, picks a card and requests. Rides.waitFor advances the main looper until
 * asynchronous answers reach the screen. Finally statusGet checks that the server holds the trip
 * with the chosen service, card and destination.
 */
package com.syrivel.syrivel;

import android.view.ViewGroup;
import android.widget.EditText;

import com.syrivel.riders.model.AddPaymentMethodRequest;
import com.syrivel.riders.model.NewFavouriteLocationRequest;
import com.syrivel.riders.model.RiderStatusResponse;
import com.syrivel.syrivel.fragments.PickUpConfirmationFragment;
import com.syrivel.syrivel.fragments.TripFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;

import static com.syrivel.syrivel.Rides.shows;
import static com.syrivel.syrivel.Rides.text;
import static com.syrivel.syrivel.Rides.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Confirm and request: destination and fare estimate, payment choice, promo code, request.
 */
@RunWith(RobolectricTestRunner.class)
public class PickUpConfirmationTest {

    @Test
    public void destinationFarePaymentAndPromoThenTheRequestReachesTheServer() throws Exception {
        Device device = new Device();
        // Placed close enough to the device that the confirmation reports a one-minute pickup.
        Backend.driver("d-confirm-1", "super-saver", 30.0460, 31.2370);
        Backend.returningRider("mona.confirm@example.com", "+201001110203");
        NewFavouriteLocationRequest work = new NewFavouriteLocationRequest();
        work.setName("Work");
        work.setAddress("Smart Village");
        work.setLatitude(new BigDecimal("30.0700"));
        work.setLongitude(new BigDecimal("31.0200"));
        App.getAuthenticatedRidersAPIClient().favouritelocationsPost(work);
        // The cards are added after Cash, so the confirmation lists Cash, then 4242, then 1881.
        for (String last4 : new String[]{"4242", "1881"}) {
            AddPaymentMethodRequest card = new AddPaymentMethodRequest();
            card.setAlias("alias-" + last4);
            card.setLast4(last4);
            App.getAuthenticatedRidersAPIClient().paymentmethodPost(card);
        }
        HomeActivity home = (HomeActivity) device.launch();

        device.click(R.id.home_pickup_label_layout);
        // Waits on the last card's text, which appears only after the payment methods have loaded.
        waitFor(device, shows(device, "XXXXXX1881"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PickUpConfirmationFragment);
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("Super Saver", "Pickup in 1 min", "Cash", "XXXXXX4242", "XXXXXX1881")));

        device.click(R.id.confirmationDestinationTv);
        ((ViewGroup) home.findViewById(R.id.LinearLayoutFavoriteLocationsContainer)).getChildAt(0).performClick();
        // Waits for the upper fare bound, because the estimate arrives after the destination is
        // set.
        waitFor(device, shows(device, "152.0"));
        assertEquals("Smart Village", text(home, R.id.confirmationDestinationTv));
        assertEquals("114.0", text(home, R.id.textViewFromValue));
        assertEquals("152.0", text(home, R.id.textViewToValue));
        assertEquals("EGP", text(home, R.id.textViewToUnit));
        assertEquals("54", text(home, R.id.textViewTimeEstimateValue));
        assertTrue(device.visibleTexts().contains("Trip time (min)"));

        device.click(R.id.confirmationPromoTv);
        EditText promo = (EditText) home.findViewById(R.id.editTextEnterPromoCode);
        promo.setText("SUMMER15");
        device.click(R.id.texViewApplyPromoCode);
        // An expired code only raises a toast. The test then retries with a valid code in the same
        // field.
        waitFor(device, () -> "This promo code has expired".equals(ShadowToast.getTextOfLatestToast()));
        promo.setText("SYRIVEL10");
        device.click(R.id.texViewApplyPromoCode);
        waitFor(device, shows(device, "Free ride up to"));
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("10", "EGP")));

        ((ViewGroup) home.findViewById(R.id.linearLayoutCreditCardsContainer)).getChildAt(1).performClick();
        device.click(R.id.confirmationRequestTv);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TripFragment);
        assertEquals("Requesting…", home.getTitle().toString());
        // Without a name from search, the destination shows as its coordinates with five decimals.
        assertTrue(device.visibleTexts().containsAll(Arrays.asList("30.07000, 31.02000", "XXXXXX1881", "Cancel trip")));

        RiderStatusResponse status = App.getAuthenticatedRidersAPIClient().statusGet();
        assertEquals("on_trip", status.getStatus());
        assertEquals("processing", status.getTrip().getStatus());
        assertEquals("super-saver", status.getTrip().getService().getServiceId());
        assertEquals("1881", status.getTrip().getPaymentInfo().getLast4());
        // A tolerance is needed because the BigDecimal is compared as a double.
        assertEquals(30.07, status.getTrip().getDefinedDestinationLocation().getLatitude().doubleValue(), 1e-9);
    }
}
