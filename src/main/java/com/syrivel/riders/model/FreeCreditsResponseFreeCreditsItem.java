/*
 * One free credit: a type string, an amount, a currency and a description.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class FreeCreditsResponseFreeCreditsItem {

    /**
     * type is a free string, not an enum, so any value that is set is kept.
     */
    private String type;
    /**
     * The amount is a BigDecimal and the currency is a separate string. Nothing ties the two
     * together or limits the amount's sign or scale.
     */
    private BigDecimal amount;
    private String currency;
    private String description;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
