/*
 * Collects appearance settings as extras in a single Intent, each under one of the key constants
 * declared below. Every setter calls getVisualScheme, which creates the Intent on first use, and
 * then puts one extra into it. Setting the same key again overwrites the earlier value. The Intent
 * field is transient, so Java serialization carries it through writeObject and readObject as
 * parcelled bytes. setVisualScheme replaces the whole Intent, which drops every setting made
 * before the call.
 */
package com.op.android.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class OPVisualMaster implements Serializable {

	public static final String CARD_TEXT_STYLE = "card_text_style";
	public static final String EDIT_TEXT_STYLE = "edit_text_style";
	public static final String TABLE_CELL_TEXT_STYLE = "table_cell_text_style";
	public static final String BACKGROUND_COLOR = "background_color";
	public static final String ODD_COLOR = "odd_color";
	public static final String EVEN_COLOR = "even_color";
	public static final String SELECTOR_COLOR = "selector_color";
	public static final String BACKGROUND_BITMAP = "background_bitmap";
	public static final String LABEL_GRAVITY = "label_gravity";
	public static final String LABEL_BITMAP = "label_bitmap";
	public static final String IS_SHOW_LABEL = "is_show_label";
	public static final String PAYSEL_ODD_COLOR = "paysel_odd_color";
	public static final String PAYSEL_EVEN_COLOR = "paysel_even_color";

	/**
	 * This is created lazily by getVisualScheme, so the setters never see null. An Intent is not
	 * Serializable: writeObject and readObject carry it as its parcelled bytes.
	 */
	private transient Intent visualScheme;

	/**
	 * Writes exactly one object, a byte array, and readObject must read back exactly that one
	 * object. Because this goes through getVisualScheme, an instance with no settings is still
	 * written as an empty Intent, never as null.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		Parcel parcel = Parcel.obtain();
		getVisualScheme().writeToParcel(parcel, 0);
		out.writeObject(parcel.marshall());
		parcel.recycle();
	}

	/**
	 * unmarshall leaves the parcel's read position at the end of the copied bytes. The
	 * setDataPosition(0) step rewinds it, and without that rewind createFromParcel would start
	 * reading past the data.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		byte[] bytes = (byte[]) in.readObject();
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
		visualScheme = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
	}

	/**
	 * Bitmap is Parcelable, so the whole image becomes part of the bytes that writeObject
	 * marshals.
	 */
	public void setBackgroundBitmap(Bitmap backgroundBitmap) {
		getVisualScheme().putExtra(BACKGROUND_BITMAP, backgroundBitmap);
	}

	public void setBackgroundColor(int backgroundColor) {
		getVisualScheme().putExtra(BACKGROUND_COLOR, backgroundColor);
	}

	public void setCardTextStyle(OPTextStyle cardTextStyle) {
		getVisualScheme().putExtra(CARD_TEXT_STYLE, cardTextStyle);
	}

	public void setEditTextStyle(OPTextStyle editTextStyle) {
		getVisualScheme().putExtra(EDIT_TEXT_STYLE, editTextStyle);
	}

	public void setEvenColor(int evenColor) {
		getVisualScheme().putExtra(EVEN_COLOR, evenColor);
	}

	public void setLabelBitmap(Bitmap labelBitmap) {
		getVisualScheme().putExtra(LABEL_BITMAP, labelBitmap);
	}

	public void setLabelGravity(int labelGravity) {
		getVisualScheme().putExtra(LABEL_GRAVITY, labelGravity);
	}

	public void setOddColor(int oddColor) {
		getVisualScheme().putExtra(ODD_COLOR, oddColor);
	}

	public void setSelectorColor(int selectorColor) {
		getVisualScheme().putExtra(SELECTOR_COLOR, selectorColor);
	}

	public void setTableCellTextStyle(OPTextStyle tableCellTextStyle) {
		getVisualScheme().putExtra(TABLE_CELL_TEXT_STYLE, tableCellTextStyle);
	}

	/**
	 * Stored as a boolean extra, so a reader must fetch it as a boolean under IS_SHOW_LABEL.
	 */
	public void setLabelVisibility(boolean visibility) {
		getVisualScheme().putExtra(IS_SHOW_LABEL, visibility);
	}

	/**
	 * Creates the Intent lazily, so callers and setters always receive a non-null Intent even
	 * after setVisualScheme(null).
	 */
	public Intent getVisualScheme() {
		if (null == visualScheme) {
			visualScheme = new Intent();
		}
		return visualScheme;
	}

	/**
	 * Accepts null. The next getter call then starts over with an empty Intent.
	 */
	public void setVisualScheme(Intent visual) {
		this.visualScheme = visual;
	}

	public void setPaymentSelectionOddColor(int oddColor) {
		getVisualScheme().putExtra(PAYSEL_ODD_COLOR, oddColor);
	}

	public void setPaymentSelectionEvenColor(int evenColor) {
		getVisualScheme().putExtra(PAYSEL_EVEN_COLOR, evenColor);
	}

}
