/*
 * Read-only record of an invited user: uid, name, avatar URL, company name, a numeric user type
 * and a creation time.
 */
package com.telvitix.app.bean;

/**
 * 邀请的用户
 */
public class InviteUserInfo {

    private String uid;
    private String name;
    private String picUrl;
    private String companyName;
    private int userType;
    /**
     * createTime is a raw long, unlike the formatted string times in the loan beans, so any
     * formatting is left to the caller.
     */
    private long createTime;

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

    public int getUserType() {
        return userType;
    }

    public long getCreateTime() {
        return createTime;
    }
}
