/*
 * Read-only withdrawal result: the real amount, the arrival time string, the bill number and a
 * remark.
 */
package com.telvitix.app.newbean;

import java.math.BigDecimal;

/**
 * 提现详情
 * <p>
 * arrivalTime is shown as received, so it is a formatted date string.
 */
public class WalletWithdrawDetail {

    /**
     * BigDecimal and null when unset; compare with compareTo, because equals also compares scale.
     */
    private BigDecimal realAmount;
    private String arrivalTime;
    private String billNo;
    private String remark;

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getRemark() {
        return remark;
    }
}
