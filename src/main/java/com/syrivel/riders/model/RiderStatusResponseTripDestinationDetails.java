/*
 * Holds timing for the destination leg: estimatedTime as a BigDecimal and initialTime as a String.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class RiderStatusResponseTripDestinationDetails {

    /**
     * No unit is recorded for estimatedTime, and nothing here relates it to initialTime.
     */
    private BigDecimal estimatedTime;
    private String initialTime;

    public BigDecimal getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(BigDecimal estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getInitialTime() {
        return initialTime;
    }

    public void setInitialTime(String initialTime) {
        this.initialTime = initialTime;
    }
}
