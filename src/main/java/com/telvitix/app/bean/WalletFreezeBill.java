/*
 * Read-only entry for frozen funds: id, title, amount, freeze time as a raw long, external trade
 * number, remark and trade type.
 */
package com.telvitix.app.bean;

import java.math.BigDecimal;

/**
 * 冻结明细
 */
public class WalletFreezeBill {

    private long id;
    private String title;
    private BigDecimal amount;
    private long freezeTime;
    private String outTradeNo;
    private String remark;
    /**
     * A primitive, so an absent tradeType reads as 0, which matches neither listed type.
     */
    private int tradeType;//1:提现 2:保证金

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public long getFreezeTime() {
        return freezeTime;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getRemark() {
        return remark;
    }

    public int getTradeType() {
        return tradeType;
    }
}
