/*
 * Read-only settlement statement. It holds the amounts already paid and still payable, the charge
 * period, and four charge items: comprehensive service, storage, shipping and other. All money is
 * held as BigDecimal, so sums stay exact.
 */
package com.telvitix.app.bean;

import java.math.BigDecimal;

/**
 * 结算单
 * <p>
 * chargeStartTime and chargeEndTime are formatted "yyyy-MM-dd..." strings, not epoch millis.
 */
public class LoanBmsSettlementDetailInfo {

    /**
     * Every BigDecimal field is null when absent, so callers must check it before adding or
     * formatting.
     */
    private BigDecimal surplusPaid;
    private BigDecimal alreadyPaid;
    private String chargeStartTime;
    private String chargeEndTime;
    private BigDecimal comprehensiveServiceCharge;
    private BigDecimal storageCharge;
    private BigDecimal shippingCharge;
    private BigDecimal otherCost;

    public BigDecimal getSurplusPaid() {
        return surplusPaid;
    }

    public BigDecimal getAlreadyPaid() {
        return alreadyPaid;
    }

    public String getChargeStartTime() {
        return chargeStartTime;
    }

    public String getChargeEndTime() {
        return chargeEndTime;
    }

    public BigDecimal getComprehensiveServiceCharge() {
        return comprehensiveServiceCharge;
    }

    public BigDecimal getStorageCharge() {
        return storageCharge;
    }

    public BigDecimal getShippingCharge() {
        return shippingCharge;
    }

    public BigDecimal getOtherCost() {
        return otherCost;
    }
}
