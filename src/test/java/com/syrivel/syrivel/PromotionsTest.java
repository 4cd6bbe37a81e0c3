/*
 * Robolectric test of the promotions screen. A friend rider is signed in first and its API client
 * is kept. The friend then applies the main rider's invite code, which gives her a 20 EGP credit.
 * On the screen the test tries an unknown, her own and an expired code, then a valid one, and
 * finally shares the invite code. credits joins each laid-out row's body, price and currency, and
 * apply types a code and taps apply.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.riders.RidersAPIClient;
import com.syrivel.riders.model.ApplyPromoRequest;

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
 * Promotions: the rider's credits, promo codes checked and applied, the invite code shown and
 * shared.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    /**
     * Reads only the RecyclerView's laid-out children, in screen order.
     */
    private static List<String> credits(Device device) {
        RecyclerView list = (RecyclerView) device.current.findViewById(R.id.recyclerViewPromotions);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewPromotionBody)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.textViewPromotionPrice)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.textViewPromotionCurrency)).getText());
        return rows;
    }

    private static void apply(Device device, String code) throws Exception {
        ((EditText) device.current.findViewById(R.id.editTextEnterPromoCode)).setText(code);
        device.click(R.id.promotion_apply_btn);
    }

    @Test
    public void wrongOwnAndExpiredCodesAreToldAValidOneIsAddedAndTheInviteCodeIsShared() throws Exception {
        new Device();
        Backend.signedInRider("karim.invited@example.com", "secret1", "+201003330003");
        RidersAPIClient friend = App.getAuthenticatedRidersAPIClient();
        Device device = PaymentMethodsTest.rider("mona.promo@example.com", "+201003330004");
        String ownCode = App.getAuthenticatedRidersAPIClient().invitecodeGet().getInviteCode();
        ApplyPromoRequest invited = new ApplyPromoRequest();
        invited.setPromoCode(ownCode);
        friend.promoApplyPost(invited); // the friend used her code: she gets account credit
        device.launch();

        PaymentMethodsTest.menu(device, R.string.promotions);
        assertTrue(device.current instanceof PromotionsActivity);
        assertEquals(ownCode, ((TextView) device.current.findViewById(R.id.promotion_invite_friend_code)).getText().toString());
        assertEquals(Arrays.asList("Account balance 20 EGP"), credits(device));

        apply(device, "NOPE99");
        assertEquals("Invalid promo code", ShadowToast.getTextOfLatestToast());
        apply(device, ownCode);
        assertEquals("You can't apply your own promo code", ShadowToast.getTextOfLatestToast());
        apply(device, "SUMMER15");
        assertEquals("This promo code has expired", ShadowToast.getTextOfLatestToast());
        // Rejected codes add no row, so only the account balance remains.
        assertEquals(1, credits(device).size());

        apply(device, "SYRIVEL10");
        assertEquals(Arrays.asList("Account balance 20 EGP", "Free ride up to 10 EGP"), credits(device));

        device.click(R.id.promotion_invite_friend_btn);
        // Sharing goes through a chooser whose EXTRA_INTENT holds the actual send intent with the
        // text.
        Intent send = device.outside(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + ownCode));
    }
}
