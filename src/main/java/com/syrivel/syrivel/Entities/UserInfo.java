/*
 * A profile snapshot that is set only through the constructor. It has no setters, so a changed
 * profile needs a new instance.
 */
package com.syrivel.syrivel.Entities;

/**
 * The signed-in rider's profile as the screens show it. mobile is the number without its country
 * code, countryCode is like "+20".
 */
public class UserInfo {

    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
    private String countryCode;
    private String userImage;

    /**
     * All six arguments are Strings, so swapping two of them compiles without warning. They must
     * come as first name, last name, e-mail, mobile, country code, then image.
     */
    public UserInfo(String firstName, String lastName, String email, String mobile, String countryCode, String userImage) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.userImage = userImage;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUserImage() {
        return userImage;
    }
}
