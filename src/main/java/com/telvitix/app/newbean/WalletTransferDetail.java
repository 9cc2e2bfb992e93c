/*
 * Read-only transfer detail: a type code, the amount, the creation time, a title, the bill number,
 * an outside trade number and a remark. The creation time is a long, as in the other wallet
 * records, unlike the formatted string times of orders.
 */
package com.telvitix.app.newbean;

import java.math.BigDecimal;

/**
 * 转账详情
 */
public class WalletTransferDetail {

    private int type;
    /**
     * BigDecimal; compare with compareTo, because equals also compares scale.
     */
    private BigDecimal amount;
    private long createTime;
    private String title;
    private String billNo;
    private String outTradeNo;
    private String remark;

    public int getType() {
        return type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getRemark() {
        return remark;
    }
}
