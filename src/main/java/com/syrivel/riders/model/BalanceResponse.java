/*
 * Pairs a balance amount with a currency code string.
 */
package com.syrivel.riders.model;

import java.math.BigDecimal;

public class BalanceResponse {

    /**
     * BigDecimal keeps the amount exact at its own scale. It is null until set, and nothing ties
     * it to currencyCode.
     */
    private BigDecimal balance;
    private String currencyCode;

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
