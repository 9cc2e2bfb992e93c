/*
 * Read-only account that a settlement is paid into, holding holder name, account number, bank, and
 * the amount still payable.
 */
package com.telvitix.app.bean;

/**
 * 结算收款账户
 * <p>
 * surplusPaid is kept as text; the caller turns it into a BigDecimal.
 */
public class LoanBmsSettlementAccountInfo {

    private String accountName;
    private String accountNo;
    private String accountBank;
    private String surplusPaid;//应付金额

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountBank() {
        return accountBank;
    }

    /**
     * Returns the raw text, which may be null. Text that is not a valid decimal cannot be turned
     * into a BigDecimal.
     */
    public String getSurplusPaid() {
        return surplusPaid;
    }
}
