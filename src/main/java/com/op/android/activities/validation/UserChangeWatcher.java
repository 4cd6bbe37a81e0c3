package com.op.android.activities.validation;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells whether the watched field's text differs from its initial text ("" unless set).
 */
public class UserChangeWatcher implements TextWatcher {

	private String initialText = "";
	private String text = "";

	/**
	 * The text counted as unchanged; a copy is kept, so later edits of an Editable passed here do
	 * not move it.
	 */
	public void setInitialText(CharSequence initialText) {
		this.initialText = initialText == null ? "" : initialText.toString();
	}

	public boolean isValueChangedFromInitialValue() {
		return !text.equals(initialText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		text = s.toString();
	}
}
