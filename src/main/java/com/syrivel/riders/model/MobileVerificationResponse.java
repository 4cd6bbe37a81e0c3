/*
 * Mutable holder for one verification identifier string, null until the setter is called.
 */
package com.syrivel.riders.model;

public class MobileVerificationResponse {

    private String verificationId;

    public String getVerificationId() {
        return verificationId;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }
}
