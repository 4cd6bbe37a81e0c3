/*
 * Carries an email address and a password string for a login request; both are stored as given and
 * returned unchanged.
 */
package com.syrivel.riders.model;

public class SyrivelProviderLoginRequest {

    private String emailAddress;
    private String password;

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
}
