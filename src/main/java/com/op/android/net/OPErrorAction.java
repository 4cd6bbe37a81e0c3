package com.op.android.net;

import android.content.Context;

import com.op.android.utils.OPUtils;

import java.util.Locale;

/**
 * Why a request failed: checked before sending (the first four), told by the gateway, or no answer
 * from it (CONNECTION_ERROR).
 */
public enum OPErrorAction {
	UNKNOWN_ACTION_TYPE, EMPTY_PAYMENT_ID, EMPTY_AMOUNT, INCORRECT_CURRENCY, AUTHORIZATION_REFUSED, WEB3D_CANCEL,
	AUTHORIZATION_NOT_KNOWN_OR_PAYMENT_UNCERTAIN, INCORRECT_CARD_DATA, CONNECTION_ERROR;

	/**
	 * The text for the user, from the string "op_error_" + the constant's name in lower case.
	 */
	public String getErrorDescription(Context context) {
		return context.getString(OPUtils.getResId(context, OPUtils.resTypes.STRING,
				"op_error_" + name().toLowerCase(Locale.US)));
	}
}
