/*
 * A mutable holder for a notification's title, body, image and time, with one getter and setter
 * per field. NotificationAdapter reads only the body and the time.
 */
package com.syrivel.syrivel.Entities;

/**
 * A stored push notification. time is the day it arrived, e.g. "05-Mar-2017".
 */
public class Notification {

    private String title;
    private String body;
    private String image;
    /**
     * Kept as display text, so the shown code does no date parsing.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
