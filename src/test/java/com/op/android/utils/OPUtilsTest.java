/*
 * Checks two ways of carrying data between screens: a string stored with OPUtils.addStringToIntent
 * and read back with getStringFromIntent, and an OPVisualMaster extra that must survive the Parcel
 * round trip a real start makes.
 */
package com.op.android.utils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OPUtilsTest {

	@Test
	public void stringAddedToIntentWithoutExtrasIsKept() {
		// A new Intent starts with no extras bundle, which is the case this test covers.
		Intent intent = new Intent();
		OPUtils.addStringToIntent(intent, OPConstants.STARTUP_MSG, "Payment refused");
		assertEquals("Payment refused", OPUtils.getStringFromIntent(intent, OPConstants.STARTUP_MSG));
	}

	@Test
	public void visualMasterTravelsInAMarshalledIntent() {
		OPVisualMaster visual = new OPVisualMaster();
		visual.setEvenColor(Color.rgb(210, 225, 248));
		visual.setCardTextStyle(new OPTextStyle());
		Intent intent = new Intent().putExtra(OPConstants.EXTRA_VISUAL_MASTER, visual);
		// Writing to a Parcel and rebuilding the Intent from it makes the extra come back as a new
		// object, not the same reference.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0); // as a launch does
		parcel.setDataPosition(0);
		Intent started = Intent.CREATOR.createFromParcel(parcel);
		OPVisualMaster arrived = (OPVisualMaster) started.getSerializableExtra(OPConstants.EXTRA_VISUAL_MASTER);
		assertEquals(Color.rgb(210, 225, 248), arrived.getVisualScheme().getIntExtra(OPVisualMaster.EVEN_COLOR, 0));
	}
}
