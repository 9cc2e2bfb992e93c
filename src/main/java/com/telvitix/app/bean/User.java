/*
 * Read-only user profile. It holds identity, avatar, company name and id, business type, province
 * and city as Area objects, and main brands. It also holds certification and authorization states,
 * admin, membership and vip ints, an invite code, and loan credit state. Only companyAuthzStatus
 * can be changed after loading. Because the class is Serializable, Area and CarBrand must be
 * serializable too for a User to be written out.
 */
package com.telvitix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 * <p>
 * province and city are objects with a name; mainBrand is a list of CarBrand.
 */
public class User implements Serializable {

    private long id;
    private String uid;
    private String name;
    private String picUrl;
    private String company;
    private long companyId;
    private int type;//商家性质: 0综合展厅 1资源商家 2 4S店
    private Area province;
    private Area city;
    private List<CarBrand> mainBrand;//主营品牌
    private int userCertStatus;//个人认证状态 0:未提交 1:审核中 2:认证失败 3:已认证
    private int companyCertStatus;//企业认证状态
    private int companyAuthzStatus;//企业授权状态
    /**
     * isAdmin is an int here, unlike the boolean of the same name in CompanyMemberInfo, so it has
     * to be tested numerically.
     */
    private int isAdmin;
    private int companyMemberFlag;
    private int vip;
    private String inviteCode;
    private int loanCreditStatus;

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getCompany() {
        return company;
    }

    public long getCompanyId() {
        return companyId;
    }

    public int getType() {
        return type;
    }

    public Area getProvince() {
        return province;
    }

    public Area getCity() {
        return city;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this User; it is null when
     * absent.
     */
    public List<CarBrand> getMainBrand() {
        return mainBrand;
    }

    public int getUserCertStatus() {
        return userCertStatus;
    }

    public int getCompanyCertStatus() {
        return companyCertStatus;
    }

    public int getCompanyAuthzStatus() {
        return companyAuthzStatus;
    }

    /**
     * The only setter, so the authorization state can be updated in place without reloading the
     * whole user.
     */
    public void setCompanyAuthzStatus(int companyAuthzStatus) {
        this.companyAuthzStatus = companyAuthzStatus;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public int getCompanyMemberFlag() {
        return companyMemberFlag;
    }

    public int getVip() {
        return vip;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getLoanCreditStatus() {
        return loanCreditStatus;
    }
}
