/*
 * Checks that the invite screen shows the invite code the rider API returns for the rider. Sharing
 * must open a chooser around a plain-text send intent whose text ends with that code.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Invite friends: the rider's invite code, shared as text through the apps that can send it.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @Test
    public void showsTheRidersCodeAndSharesItWithASendIntent() throws Exception {
        // The rider and menu helpers come from PaymentMethodsTest; the menu entry is picked by its
        // string resource.
        Device device = PaymentMethodsTest.rider("mona.invites@example.com", "+201003330005");
        device.launch();
        // The expected code is read from the API, not fixed, so the screen is checked against what
        // the backend issued.
        String code = App.getAuthenticatedRidersAPIClient().invitecodeGet().getInviteCode();

        PaymentMethodsTest.menu(device, R.string.inviteFriends);
        assertTrue(device.current instanceof InviteFriendsActivity);
        assertEquals(code, ((TextView) device.current.findViewById(R.id.promotion_invite_friend_code)).getText().toString());

        device.click(R.id.promotion_invite_friend_btn);
        // The chooser intent wraps the real send intent in EXTRA_INTENT, which is unwrapped here
        // before checking it.
        Intent send = device.outside(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Ride with Syrivel! Sign up and use my invite code for a free ride: " + code, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
