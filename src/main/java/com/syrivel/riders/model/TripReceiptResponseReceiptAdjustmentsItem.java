/*
 * Mutable bean for one receipt adjustment: a name and a BigDecimal amount, both null until set.
 * The sign of the amount is not constrained here.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class TripReceiptResponseReceiptAdjustmentsItem {

    private String name;
    private BigDecimal amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
