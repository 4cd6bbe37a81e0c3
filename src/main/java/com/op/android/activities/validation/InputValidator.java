package com.op.android.activities.validation;

/**
 * A check of one input field.
 */
public interface InputValidator {

	boolean isValid();
}
