/*
 * Read-only detail of one loan application. It holds identifiers and overall status, first and
 * final payment states, and the contract, guide, loan and deposit amounts. It also holds the car
 * series, model and colors, voucher and settlement fields, and the reasons and remarks for
 * cancelling, closing or completing. status and completeType are primitives that read 0 when
 * absent, while the boxed and object fields stay null.
 */
package com.telvitix.app.bean;

import java.math.BigDecimal;

/**
 * 贷款详情
 * <p>
 * The boxed fields may be null. createTime and updateTime are shown as received, so they
 * are formatted date strings.
 */
public class LoanInfo {

    /**
     * id is a boxed Long, so getId can return null; auto-unboxing it into a long then throws
     * NullPointerException.
     */
    private Long id;
    private String loanNo;
    private int status;
    private Integer firstMoneyStatus;//首款状态
    private Integer lastMoneyStatus;//尾款状态
    /**
     * Money fields are BigDecimal so values stay exact, and each may be null.
     */
    private BigDecimal contractAmount;
    private String appRemark;
    private String seriesName;
    private String categoryName;
    private BigDecimal guidePrice;
    private String outerColor;
    private String innerColor;
    private BigDecimal loanAmount;
    private BigDecimal deposit;
    private String loanVoucherUrl;
    private String loanRemark;
    private Integer settlementStatus;
    /**
     * settlementStatus and settlementId are boxed, so either may be null.
     */
    private Long settlementId;
    private String cancelReason;
    private String remark;
    /**
     * Because closeReason is a String, a check against its codes must use string equality, such as
     * "3".equals(closeReason), not an int comparison.
     */
    private String closeReason;//"1".."6"
    private String closeRemark;
    /**
     * A primitive int, so an absent completeType reads as 0.
     */
    private int completeType;
    private String completeRemark;
    private String createTime;
    private String updateTime;

    public Long getId() {
        return id;
    }

    public String getLoanNo() {
        return loanNo;
    }

    public int getStatus() {
        return status;
    }

    public Integer getFirstMoneyStatus() {
        return firstMoneyStatus;
    }

    public Integer getLastMoneyStatus() {
        return lastMoneyStatus;
    }

    public BigDecimal getContractAmount() {
        return contractAmount;
    }

    public String getAppRemark() {
        return appRemark;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public BigDecimal getGuidePrice() {
        return guidePrice;
    }

    public String getOuterColor() {
        return outerColor;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public String getLoanVoucherUrl() {
        return loanVoucherUrl;
    }

    public String getLoanRemark() {
        return loanRemark;
    }

    public Integer getSettlementStatus() {
        return settlementStatus;
    }

    public Long getSettlementId() {
        return settlementId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getRemark() {
        return remark;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public String getCloseRemark() {
        return closeRemark;
    }

    public int getCompleteType() {
        return completeType;
    }

    public String getCompleteRemark() {
        return completeRemark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
