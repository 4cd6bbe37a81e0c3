package com.op.android.activities.validation;

/**
 * Told when an input changed, so that the result of the validators may have changed.
 */
public interface ValidationListener {

	void validationCouldChanged();
}
