/*
 * Carries a trip identifier, a numeric rating and a comment string for rating one trip.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class RateTripRequest {

    private String tripId;
    /**
     * BigDecimal allows fractional ratings such as 4.5; the setter imposes no range.
     */
    private BigDecimal rating;
    private String comment;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public BigDecimal getRating() {
        return rating;
    }

    public void setRating(BigDecimal rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
