/*
 * Read-only record of one company member: uid, name, phone, avatar URL, an admin flag and a join
 * status. Without setters, unfilled fields keep their defaults (null, false, 0).
 */
package com.telvitix.app.bean;

/**
 * 企业成员
 */
public class CompanyMemberInfo {

    private String uid;
    private String userName;
    private String phone;
    private String picUrl;
    private boolean isAdmin;//是否管理员
    /**
     * A missing value defaults to 0, which reads as 待加入 (pending).
     */
    private int status;//0:待加入 1:已加入

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Because it is named getIsAdmin rather than isAdmin, bean-style tools derive a property
     * called isAdmin, the same as the field.
     */
    public boolean getIsAdmin() {
        return isAdmin;
    }

    public int getStatus() {
        return status;
    }
}
