/*
 * Mutable bean holding the minimum version string, which App.checkVersion copies into
 * App.minimumVersion.
 */
package com.syrivel.riders.model;

public class VersionResponse {

    private String minimumVersion;

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }
}
