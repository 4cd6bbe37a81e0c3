package com.op.android.utils;

import java.io.Serializable;

/**
 * A text style of the visual scheme, passed in the scheme's Intent (so it is Serializable only).
 * The typeface is the name of a font in the app's assets.
 */
public class OPTextStyle implements Serializable {

	private float textSize;
	private int color;
	private boolean shadow;
	private float dx_shadow;
	private float dy_shadow;
	private String typeface;
	private boolean bold;
	private boolean italic;

	public float getTextSize() {
		return textSize;
	}

	public int getColor() {
		return color;
	}

	public boolean isShadow() {
		return shadow;
	}

	public float getDx_shadow() {
		return dx_shadow;
	}

	public float getDy_shadow() {
		return dy_shadow;
	}

	public String getTypeface() {
		return typeface;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}
}
