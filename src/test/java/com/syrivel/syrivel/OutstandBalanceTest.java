/*
 * Robolectric test that gives a returning rider two cards and a debt from a no-show cash trip, all
 * set up through the riders API and Backend calls. It then presses request on Home, which opens
 * OutstandBalanceActivity instead of a trip. CardGateway is a static switch that decides whether
 * card charges succeed. The test flips it to accept partway through, and the @After method sets it
 * back to refusing. The balance is read from the API after each payment attempt.
 */
package com.syrivel.syrivel;

import android.widget.TextView;

import com.syrivel.riders.RidersAPIClient;
import com.syrivel.riders.model.AddPaymentMethodRequest;
import com.syrivel.riders.model.NewTripRequest;
import com.syrivel.server.CardGateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Outstanding balance: a rider who owes a no-show fee requests a trip from Home and pays it
 * on the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OutstandBalanceTest {

    /**
     * JUnit runs this even when the test fails, so the next test always starts with a gateway that
     * refuses.
     */
    @After
    public void refuseAgain() {
        CardGateway.accept(false);
    }

    @Test
    public void tripRequestOpensTheBalanceARefusedCardKeepsItAnAcceptedCardPaysIt() throws Exception {
        Device device = PaymentMethodsTest.rider("mona.owes@example.com", "+201003330002");
        RidersAPIClient api = App.getAuthenticatedRidersAPIClient();
        for (String last4 : new String[]{"1111", "4444"}) {
            AddPaymentMethodRequest card = new AddPaymentMethodRequest();
            card.setAlias("CARD" + last4);
            card.setLast4(last4);
            api.paymentmethodPost(card);
        }
        // An earlier cash trip: the driver arrived and waited in vain.
        Backend.driver("d-owes", "super-saver", 30.0450, 31.2360);
        NewTripRequest earlier = new NewTripRequest();
        earlier.setServiceId("super-saver");
        earlier.setLatitude(new BigDecimal("30.0444"));
        earlier.setLongitude(new BigDecimal("31.2357"));
        earlier.setPaymentMethodId("cash");
        String tripId = api.tripPost(earlier).getTripId();
        Backend.call("POST", "/_trip/" + tripId + "/accept?driverId=d-owes", null);
        Backend.call("POST", "/_trip/" + tripId + "/arrive", null);
        Backend.call("POST", "/_trip/" + tripId + "/noshow", null);
        device.launch();

        device.click(R.id.home_pickup_label_layout);
        device.click(R.id.confirmationRequestTv);
        assertTrue(device.current instanceof OutstandBalanceActivity);
        assertEquals("You have an outstanding balance of 10 EGP\nPlease pay it before requesting a new trip.",
                ((TextView) device.current.findViewById(R.id.messageTv)).getText().toString());
        assertTrue(device.visibleTexts().contains("*********4444"));

        // Paying before any card is picked only shows a toast and charges nothing.
        device.click(R.id.dialogbuttonTv);
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());

        // The card's row is found by a view tag equal to its payment method id.
        device.current.findViewById(R.id.paymentContainer).findViewWithTag(api.paymentmethodsGet().getPaymentMethods().get(2).getPaymentMethodId()).performClick();
        device.click(R.id.dialogbuttonTv);
        assertEquals("Payment failed, please try another card", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current instanceof OutstandBalanceActivity);
        // intValue and signum compare the BigDecimal regardless of its scale, where equals would
        // also compare the scale.
        assertEquals(-10, api.balanceGet().getBalance().intValue());

        CardGateway.accept(true);
        device.click(R.id.dialogbuttonTv);
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current instanceof HomeActivity);
        assertEquals(0, api.balanceGet().getBalance().signum());
    }
}
