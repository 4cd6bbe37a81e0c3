/*
 * Robolectric test, plus static helpers, for the payment-methods screen. OutstandBalanceTest and
 * PromotionsTest reuse rider and menu. addCard walks from the add button through the brand list
 * and the card form to the expiry dialog and the buy button. rows reads the masked numbers of the
 * list's laid-out rows, and delete taps the delete icon of one row. CardGateway refuses until the
 * test switches it to accept, and the @After method switches it back.
 */
package com.syrivel.syrivel;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;
import com.syrivel.server.CardGateway;
import com.syrivel.syrivel.Entities.DrawerItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Payment methods: from Home's side menu, cards added through the card screens and the
 * gateway, deleted, and the last card kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    /**
     * Runs even after a failure, so a later test never inherits an accepting gateway.
     */
    @After
    public void refuseAgain() {
        CardGateway.accept(false);
    }

    /** A device with a rider who signed in before. */
    static Device rider(String email, String mobileNumber) throws Exception {
        // Does not launch the app, so callers can add data through the API before calling
        // device.launch.
        Device device = new Device();
        Backend.returningRider(email, mobileNumber);
        return device;
    }

    /** Taps the entry of the side menu with this title. */
    static void menu(Device device, int title) throws Exception {
        ListView menu = ((BaseActivity) device.current).navigationDrawerList;
        for (int i = 0; i < menu.getCount(); i++)
            if (((DrawerItem) menu.getItemAtPosition(i)).getTitle().equals(device.current.getString(title)))
                menu.performItemClick(null, i, i);
        device.settle();
    }

    /**
     * brandRow is a position in the brand list. The cardholder name and the CVC are fixed, and
     * only the number varies.
     */
    private static void addCard(Device device, int brandRow, String number) throws Exception {
        device.click(R.id.imageViewRightAppsetting);
        // Assumes the brand screen's layout root, the first child of the content view, is that
        // ListView.
        ListView brands = (ListView) ((ViewGroup) device.current.findViewById(android.R.id.content)).getChildAt(0);
        brands.performItemClick(null, brandRow, brandRow);
        device.settle();
        ((EditText) device.current.findViewById(R.id.card_holder)).setText("Mona Hassan");
        ((EditText) device.current.findViewById(R.id.card_number)).setText(number);
        ((EditText) device.current.findViewById(R.id.cvc)).setText("123");
        // The expiry field reacts to a touch-down at (0,0) rather than to a click, so a raw
        // ACTION_DOWN is dispatched.
        device.current.findViewById(R.id.expiry_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        device.settle();
        // android.R.id.button1 is the positive button of the framework dialog layout.
        device.click(android.R.id.button1); // the expiry dialog's OK
        device.click(R.id.buy_button);
    }

    /**
     * Reads only the children that are laid out, not the adapter's full count. A list longer than
     * the screen would be cut short.
     */
    private static List<String> rows(Device device) {
        ListView list = (ListView) device.current.findViewById(R.id.payment_methods_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.payment_method_card_type_number)).getText().toString());
        return rows;
    }

    /**
     * row counts laid-out children from the top, and row 0 is Cash.
     */
    private static void delete(Device device, int row) throws Exception {
        ListView list = (ListView) device.current.findViewById(R.id.payment_methods_listview);
        list.getChildAt(row).findViewById(R.id.payment_method_delete_img).performClick();
        device.settle();
    }

    @Test
    public void refusedCardIsNotSavedAcceptedCardsAreListedAndTheLastCardStays() throws Exception {
        Device device = rider("mona.cards@example.com", "+201003330001");
        device.launch();
        menu(device, R.string.payment);
        assertTrue(device.current instanceof PaymentMethodsActivity);
        assertEquals(Arrays.asList("Cash"), rows(device));

        // The gateway still refuses here, so the screen stays on the list and no card is added.
        addCard(device, 0, "4111111111111111");
        assertTrue(device.current instanceof PaymentMethodsActivity);
        assertEquals("The payment was refused. Please use another card.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Cash"), rows(device));

        CardGateway.accept(true);
        addCard(device, 0, "4111111111111111");
        addCard(device, 1, "5555555555554444");
        assertEquals(Arrays.asList("Cash", "XXXXXX1111", "XXXXXX4444"), rows(device));

        // This deletes the card ending 1111 at row 1. Afterwards the card ending 4444 moves to row
        // 1 and is the only card left, so the second delete is refused.
        delete(device, 1);
        assertEquals(Arrays.asList("Cash", "XXXXXX4444"), rows(device));
        delete(device, 1);
        assertTrue(device.visibleTexts().contains("You can't delete your last card"));
        List<String> saved = new ArrayList<>();
        for (PaymentMethodsResponsePaymentMethodsItem method : App.getAuthenticatedRidersAPIClient().paymentmethodsGet().getPaymentMethods())
            saved.add(method.getType() + " " + method.getLast4());
        // Cash has no last four digits, so string concatenation renders them as "null".
        assertEquals(Arrays.asList("cash null", "card 4444"), saved);
    }
}
