/*
 * Holds four strings with plain accessors: sessionToken, accessKeyId, secretAccessKey and token.
 */
package com.syrivel.riders.model;

public class ExternalProviderRegistrationResponse {

    /**
     * The fields and accessors are the same as in ExternalProviderLoginResponse. Neither class
     * extends the other, so code that handles both has to read each type separately.
     */
    private String sessionToken;
    private String accessKeyId;
    private String secretAccessKey;
    private String token;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public void setSecretAccessKey(String secretAccessKey) {
        this.secretAccessKey = secretAccessKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
