package com.op.android.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can take its font by the name of a font file in the app's assets.
 */
public class OPFontTextView extends TextView {

	public OPFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTypeface(String fontName) {
		setTypeface(readFont(getContext(), fontName));
	}

	/**
	 * The font in the assets under that name, e.g. "fonts/HelveticaNeue.ttf".
	 */
	public static Typeface readFont(Context context, String fontName) {
		return Typeface.createFromAsset(context.getAssets(), fontName);
	}
}
