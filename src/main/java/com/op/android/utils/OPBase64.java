package com.op.android.utils;

import android.util.Base64;

/**
 * Base64 decoding as android.util.Base64 does it, with its flags. Bad input throws
 * IllegalArgumentException.
 */
public class OPBase64 {

	private OPBase64() {
	}

	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}
}
