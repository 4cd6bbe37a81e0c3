package com.op.android.net;

import com.op.android.card.OPPayType;

/**
 * The outcome of a request: done, failed, a 3-D Secure page to show (WEB_3D), or the gateway's
 * own page to make an alias (WEB_AUTH).
 */
public enum OPActionStatus {
	OK, FAILD, WEB_3D, WEB_AUTH;

	/**
	 * Reads the gateway's STATUS number: 5 (authorized) and 9 (payment requested) are OK, 46
	 * (waiting for identification) is a 3-D Secure page. For NewAlias, 0 is also OK: it is what the
	 * alias gateway sends back for a stored alias. Anything else failed.
	 */
	public static OPActionStatus getActionStatus(int status, OPPayType payType) {
		switch (status) {
		case 0:
			return payType == OPPayType.NewAlias ? OK : FAILD;
		case 5:
		case 9:
			return OK;
		case 46:
			return WEB_3D;
		default:
			return FAILD;
		}
	}
}
