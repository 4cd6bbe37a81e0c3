package com.op.android.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Card helpers for the card screen.
 */
public class OPCardUtils {

	private OPCardUtils() {
	}

	/**
	 * A placeholder logo: one rounded card shape, in a colour of the brand's own.
	 */
	public static Drawable getBrandLogo(OPBrand brand, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable logo = new GradientDrawable();
		logo.setCornerRadius(4 * density);
		logo.setSize((int) (48 * density), (int) (30 * density));
		logo.setColor(Color.HSVToColor(new float[] { brand.ordinal() * 360f / OPBrand.values().length, 0.6f, 0.7f }));
		return logo;
	}

	/**
	 * The month as two digits, e.g. 5 gives "05".
	 */
	public static String getFullMonth(int month) {
		return month < 10 ? "0" + month : String.valueOf(month);
	}
}
