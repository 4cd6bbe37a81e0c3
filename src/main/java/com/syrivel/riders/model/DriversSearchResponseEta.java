/*
 * Wraps the eta's duration in its own object, which holds a single BigDecimal value.
 */
package com.syrivel.riders.model;

public class DriversSearchResponseEta {

    private DriversSearchResponseEtaDuration duration;

    public DriversSearchResponseEtaDuration getDuration() {
        return duration;
    }

    public void setDuration(DriversSearchResponseEtaDuration duration) {
        this.duration = duration;
    }
}
