/*
 * Read-only wallet state, holding balance and frozen amount as BigDecimal so the values stay
 * exact; either may be null when absent.
 */
package com.telvitix.app.bean;

import java.math.BigDecimal;

/**
 * 钱包账户
 */
public class WalletAccount {

    private BigDecimal balance;//余额
    private BigDecimal frozenAmount;//冻结金额

    public BigDecimal getBalance() {
        return balance;
    }

    public BigDecimal getFrozenAmount() {
        return frozenAmount;
    }
}
