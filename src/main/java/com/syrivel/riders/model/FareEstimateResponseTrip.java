/*
 * Holds a single BigDecimal time estimate with no unit stated, null until set.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class FareEstimateResponseTrip {

    private BigDecimal timeEstimate;

    public BigDecimal getTimeEstimate() {
        return timeEstimate;
    }

    public void setTimeEstimate(BigDecimal timeEstimate) {
        this.timeEstimate = timeEstimate;
    }
}
