/*
 * Carries a provider name and that provider's token, both plain strings.
 */
package com.syrivel.riders.model;

public class ExternalProviderLoginRequest {

    private String providerName;
    /**
     * The token is stored as given, and nothing here checks it or ties it to the provider name.
     */
    private String providerToken;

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
