/*
 * Holds four strings that are returned together: pspId, userId, password and shaPassphrase.
 */
package com.syrivel.riders.model;

public class SdkTokenizationResponse {

    private String pspId;
    private String userId;
    /**
     * Each getter returns its string exactly as set; no field is derived from another, so all four
     * must be set separately.
     */
    private String password;
    private String shaPassphrase;

    public String getPspId() {
        return pspId;
    }

    public void setPspId(String pspId) {
        this.pspId = pspId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getShaPassphrase() {
        return shaPassphrase;
    }

    public void setShaPassphrase(String shaPassphrase) {
        this.shaPassphrase = shaPassphrase;
    }
}
