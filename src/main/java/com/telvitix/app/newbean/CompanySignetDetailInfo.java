/*
 * Holds the company seal detail: its status, account, holder, and the seal image as text.
 */
package com.telvitix.app.newbean;

/**
 * 企业印章详情
 */
public class CompanySignetDetailInfo {

    /**
     * A raw status code from the response.
     */
    private int status;
    private String accountId;
    private String holderName;
    private String holderPhone;
    private int isHolder;//1:当前用户是持有人
    /**
     * Must be Base64-decoded into bytes before it can be shown as a bitmap.
     */
    private String sealData;//Base64印章图片

    public int getStatus() {
        return status;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getHolderPhone() {
        return holderPhone;
    }

    public int getIsHolder() {
        return isHolder;
    }

    public String getSealData() {
        return sealData;
    }
}
