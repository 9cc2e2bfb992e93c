/*
 * Holds one dealer matched to a seek-car request: identity, company, avatar and raw certification
 * codes.
 */
package com.telvitix.app.newbean;

/**
 * 求购匹配的车商
 */
public class CSearchMatchUserInfo {

    private String uid;
    private String name;
    private String company;
    private String picUrl;
    /**
     * Both status fields are the raw integers from the response.
     */
    private int userCertStatus;
    private int companyCertStatus;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getUserCertStatus() {
        return userCertStatus;
    }

    public int getCompanyCertStatus() {
        return companyCertStatus;
    }
}
