/*
 * Holds one browse of a car source: who viewed it, their company and badges, and when.
 */
package com.telvitix.app.newbean;

/**
 * 车源浏览记录
 */
public class CSourceBrowseRecordListInfo {

    private String userName;
    private String userPicUrl;
    private String companyName;
    private int vip;
    private int userCertStatus;
    private int companyCertStatus;
    /**
     * The viewing time, a long timestamp.
     */
    private long createTime;

    public String getUserName() {
        return userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getVip() {
        return vip;
    }

    public int getUserCertStatus() {
        return userCertStatus;
    }

    public int getCompanyCertStatus() {
        return companyCertStatus;
    }

    public long getCreateTime() {
        return createTime;
    }
}
