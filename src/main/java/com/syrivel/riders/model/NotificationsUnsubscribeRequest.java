/*
 * Holds only the token string; unlike the subscribe request it carries no platform.
 */
package com.syrivel.riders.model;

public class NotificationsUnsubscribeRequest {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
