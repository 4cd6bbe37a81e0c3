package com.op.android.net;

import java.io.Serializable;

/**
 * How a web flow page ended: at the accept, decline or exception address.
 */
public class OPWebflowResultWrapper implements Serializable {

	public enum OPWebflowResult {
		ACCEPTED, DECLINED, EXCEPTION
	}

	private final OPWebflowResult result;

	public OPWebflowResultWrapper(OPWebflowResult result) {
		this.result = result;
	}

	public OPWebflowResult getResult() {
		return result;
	}
}
