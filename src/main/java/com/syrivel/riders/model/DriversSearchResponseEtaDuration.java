/*
 * Holds the duration as a single BigDecimal with no unit stated, null until set.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class DriversSearchResponseEtaDuration {

    private BigDecimal value;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }
}
