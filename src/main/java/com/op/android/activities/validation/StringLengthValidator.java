package com.op.android.activities.validation;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Valid when the field's trimmed text has from min to max characters. As a TextWatcher of the
 * field it marks the field with the invalid-input image while it is not valid, and tells the
 * listener after each change.
 */
public class StringLengthValidator implements InputValidator, TextWatcher {

	private final ValidationListener listener;
	private final int min;
	private final int max;
	private TextView field;
	private Drawable invalidImage;

	public StringLengthValidator(ValidationListener listener, int min, int max) {
		this.listener = listener;
		this.min = min;
		this.max = max;
	}

	/**
	 * Takes the field to check and the image to mark it with (used with its own bounds; null marks
	 * nothing), and marks it now.
	 */
	public void markIfNotValid(TextView field, Drawable invalidImage) {
		this.field = field;
		this.invalidImage = invalidImage;
		field.setCompoundDrawables(null, null, isValid() ? null : invalidImage, null);
	}

	@Override
	public boolean isValid() {
		int length = field.getText().toString().trim().length();
		return length >= min && length <= max;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		markIfNotValid(field, invalidImage);
		listener.validationCouldChanged();
	}
}
