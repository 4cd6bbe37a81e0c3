/*
 * Holds a rider profile as five independent strings: first and last name, email address, mobile
 * number and picture. Nothing here joins, formats or validates them.
 */
package com.syrivel.riders.model;

public class ProfileResponse {

    private String firstName;
    private String lastName;
    private String emailAddress;
    /**
     * Mobile number is a String, not a numeric type, so prefix characters and leading zeros are
     * kept exactly as set.
     */
    private String mobileNumber;
    /**
     * The picture value is a plain string; the class does not define whether it is a link or
     * encoded data.
     */
    private String picture;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
