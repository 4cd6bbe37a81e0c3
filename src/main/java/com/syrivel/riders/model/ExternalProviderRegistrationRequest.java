/*
 * Carries registration details: first and last name, email address, mobile number, a verification
 * id, and a provider name and token.
 */
package com.syrivel.riders.model;

public class ExternalProviderRegistrationRequest {

    /**
     * All seven fields start null and are set one by one. Nothing here checks that any field is
     * present or well formed.
     */
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String mobileNumber;
    /**
     * verificationId is a plain string, the same kind of field as in MobileConfirmationRequest,
     * and nothing in this class links the two.
     */
    private String verificationId;
    /**
     * providerName and providerToken match the two fields of ExternalProviderLoginRequest, but no
     * type is shared between the classes, so values move across one field at a time.
     */
    private String providerName;
    private String providerToken;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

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

    public String getVerificationId() {
        return verificationId;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderToken() {
        return providerToken;
    }

    public void setProviderToken(String providerToken) {
        this.providerToken = providerToken;
    }
}
