/*
 * Read-only withdrawal application: the requested amount, the creation time as a long, a title and
 * a remark.
 */
package com.telvitix.app.newbean;

import java.math.BigDecimal;

/**
 * 提现申请
 */
public class WalletWithdrawApplyInfo {

    /**
     * The requested amount; WalletWithdrawDetail carries the real paid amount separately.
     */
    private BigDecimal applyAmount;
    private long createTime;
    private String title;
    private String remark;

    public BigDecimal getApplyAmount() {
        return applyAmount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }
}
