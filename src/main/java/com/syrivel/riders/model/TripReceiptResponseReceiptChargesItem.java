/*
 * Mutable bean for one receipt charge with a type, name, amount, value and unit. Amount and value
 * are separate BigDecimal fields and the unit is a free string, so the class itself sets no
 * relation between them. All five fields stay null until set.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class TripReceiptResponseReceiptChargesItem {

    private String type;
    private String name;
    private BigDecimal amount;
    private BigDecimal value;
    private String unit;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
