/*
 * Pairs a token string with a platform string for a subscription call; the two fields are
 * independent and stored exactly as passed.
 */
package com.syrivel.riders.model;

public class NotificationsSubscribeRequest {

    private String token;
    private String platform;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
