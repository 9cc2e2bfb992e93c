/*
 * Read-only repayment record: status, remark, payer, transferred amount, proof image URLs and
 * creation time.
 */
package com.telvitix.app.bean;

import java.math.BigDecimal;

/**
 * 还款记录
 */
public class LoanBillRepayInfo {

    /**
     * status is a boxed Integer, so it may be null when absent; unboxing it into an int would then
     * throw NullPointerException.
     */
    private Integer status;
    private String remark;
    private String transferUser;
    /**
     * BigDecimal keeps the amount exact instead of rounding it as a double would.
     */
    private BigDecimal transferAmount;
    private String transferUrl;//凭证图片，逗号分隔
    private long createTime;

    public Integer getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getTransferUser() {
        return transferUser;
    }

    public BigDecimal getTransferAmount() {
        return transferAmount;
    }

    public String getTransferUrl() {
        return transferUrl;
    }

    public long getCreateTime() {
        return createTime;
    }
}
