/*
 * Read-only recharge detail: the amount, creation time as a long, bill number and payment channel
 * code.
 */
package com.telvitix.app.newbean;

import java.math.BigDecimal;

/**
 * 充值详情
 */
public class WalletRechargeDetail {

    private BigDecimal amount;
    private long createTime;
    private String billNo;
    /**
     * The default 0 matches neither listed channel.
     */
    private int channel;//1:支付宝 2:微信

    public BigDecimal getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getBillNo() {
        return billNo;
    }

    public int getChannel() {
        return channel;
    }
}
