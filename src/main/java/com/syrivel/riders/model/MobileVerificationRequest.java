/*
 * Carries only a mobile number string, null until set, with no format check here.
 */
package com.syrivel.riders.model;

public class MobileVerificationRequest {

    private String mobileNumber;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
