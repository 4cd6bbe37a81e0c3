/*
 * Wraps one free-text notes string for a trip request, null until set.
 */
package com.syrivel.riders.model;

public class NewTripRequestExtras {

    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
