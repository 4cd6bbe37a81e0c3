/*
 * Mutable bean holding six strings for a provider registration: the rider's first and last name,
 * email address, password, mobile number and a verification id. Each setter stores its argument as
 * given and each getter returns it. No field is trimmed, checked or defaulted, so all of them stay
 * null until set.
 */
package com.syrivel.riders.model;

public class SyrivelProviderRegistrationRequest {

    private String firstName;
    private String lastName;
    private String emailAddress;
    private String password;
    private String mobileNumber;
    /**
     * Kept as an opaque string. The class never relates it to the email address or mobile number
     * it also holds.
     */
    private String verificationId;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
