/*
 * Carries an email address and a mobile number, both strings.
 */
package com.syrivel.riders.model;

public class ExternalProviderVerificationRequest {

    /**
     * Either field may be null, since nothing here requires one, the other or both to be set.
     */
    private String emailAddress;
    private String mobileNumber;

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
