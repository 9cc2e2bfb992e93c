/*
 * Read-only details of one online order: its id and number, the status code, the car's series,
 * model and colors, the guide price, naked price and deposit, the insurance and invoice-period
 * display texts, the pick period, region, province, pick type and remark, and the order, confirm,
 * complete, cancel and close times with their reasons. The money fields are BigDecimal and stay
 * null when unset, so callers check them before doing arithmetic.
 */
package com.telvitix.app.newbean;

import java.math.BigDecimal;

/**
 * 线上订单详情
 * <p>
 * The times are formatted strings shown as received.
 */
public class SelfOrderInfo {

    private int id;
    private String orderNo;
    /**
     * An unset status also reads 0, the same value as the first state, so a missing status cannot
     * be told apart from 待确认.
     */
    private int status;//0:待确认 1:交易中 2:已完成 3:已取消 4:已关闭
    private String seriesName;
    private String carName;
    private String outerColor;
    private String innerColor;
    /**
     * Compare these amounts with compareTo rather than equals, because BigDecimal.equals also
     * compares scale, so 1.0 and 1.00 are not equal under it.
     */
    private BigDecimal guidePrice;
    private BigDecimal nakedPrice;
    private BigDecimal deposit;
    private String insuranceDisplay;
    /**
     * The pick period is a raw int, while the insurance and invoice period arrive as ready display
     * strings.
     */
    private int pickPeriod;
    private String invoicePeriodDisplay;
    /**
     * The default 0 lies outside 1..5, so an unset region matches none of the listed codes.
     */
    private int carRegion;//1:东区 2:南区 3:西区 4:北区 5:全国
    private String carProvince;
    private String pickType;
    private String remark;
    private String orderTime;
    /**
     * Every time and reason string is null until it is filled, so display code must handle null
     * for each of them.
     */
    private String confirmTime;
    private String completeTime;
    private String cancelTime;
    private String cancelReason;
    private String closeTime;
    private String closeReason;

    public int getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getCarName() {
        return carName;
    }

    public String getOuterColor() {
        return outerColor;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public BigDecimal getGuidePrice() {
        return guidePrice;
    }

    public BigDecimal getNakedPrice() {
        return nakedPrice;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public String getInsuranceDisplay() {
        return insuranceDisplay;
    }

    public int getPickPeriod() {
        return pickPeriod;
    }

    public String getInvoicePeriodDisplay() {
        return invoicePeriodDisplay;
    }

    public int getCarRegion() {
        return carRegion;
    }

    public String getCarProvince() {
        return carProvince;
    }

    public String getPickType() {
        return pickType;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getCloseReason() {
        return closeReason;
    }
}
