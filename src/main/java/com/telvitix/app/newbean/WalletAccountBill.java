/*
 * Read-only wallet statement entry: title, direction type, amount, bill number, creation time,
 * trade type and a reference id.
 */
package com.telvitix.app.newbean;

import java.math.BigDecimal;

/**
 * 账户流水
 */
public class WalletAccountBill {

    private String title;
    /**
     * Every value other than 1, including the default 0, counts as an expense.
     */
    private int type;//1:收入 其他:支出
    private BigDecimal tradeAmount;
    private String billNo;
    private long createTime;
    /**
     * tradeType and referId are boxed and may be null, so unboxing them without a null check
     * throws.
     */
    private Integer tradeType;
    private Long referId;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    public String getBillNo() {
        return billNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public Long getReferId() {
        return referId;
    }
}
