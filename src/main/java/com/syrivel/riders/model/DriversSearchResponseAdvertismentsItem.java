/*
 * One advertisment entry, made of an id and a url, both plain strings.
 */
package com.syrivel.riders.model;

public class DriversSearchResponseAdvertismentsItem {

    private String advertismentId;
    /**
     * The url is kept as a string and is never parsed or checked here.
     */
    private String url;

    public String getAdvertismentId() {
        return advertismentId;
    }

    public void setAdvertismentId(String advertismentId) {
        this.advertismentId = advertismentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
