/*
 * Read-only row in the loan application list: id, loan number, status, first and tail payment
 * states, contract amount, creation time as text, and an app remark.
 */
package com.telvitix.app.bean;

import java.math.BigDecimal;

/**
 * 贷款申请列表项
 */
public class LoanListInfo {

    private long id;
    private String loanNo;
    private int status;
    /**
     * firstStatus and tailStatus are boxed and may be null. status, in contrast, is a primitive
     * that reads 0 when absent.
     */
    private Integer firstStatus;
    private Integer tailStatus;
    private BigDecimal contractAmount;
    private String createTime;
    private String appRemark;

    public long getId() {
        return id;
    }

    public String getLoanNo() {
        return loanNo;
    }

    public int getStatus() {
        return status;
    }

    public Integer getFirstStatus() {
        return firstStatus;
    }

    public Integer getTailStatus() {
        return tailStatus;
    }

    public BigDecimal getContractAmount() {
        return contractAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAppRemark() {
        return appRemark;
    }
}
