/*
 * Read-only row for one dealer found by a search: uid, name, picture url, company, vip level and
 * the user and company certification statuses. Nothing here assigns the fields, so unset ints read
 * 0 and unset strings null.
 */
package com.telvitix.app.newbean;

/**
 * 搜索到的车商
 */
public class SearchUserListInfo {

    private String uid;
    private String name;
    private String picUrl;
    private String companyName;
    private int vip;
    private int userCertStatus;
    private int companyCertStatus;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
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
}
