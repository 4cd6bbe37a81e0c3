// Stand-in for Zendesk SDK 1.x's ErrorResponse: only a reason text.
package com.zendesk.service;

public class ErrorResponse {
    private final String reason;

    public ErrorResponse(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
