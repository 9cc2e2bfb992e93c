/*
 * Read-only user profile: name, picture, company, a merchant type code, a certification status,
 * the location as names plus ids, the street, the main brands and the ID card and business card
 * images. Nothing in the class assigns these fields.
 */
package com.telvitix.app.newbean;

/**
 * 用户资料
 * <p>
 * province and city are names (provinceId and cityId carry the ids); mainBrands is text.
 */
public class UserProfileInfo {

    private String name;
    private String picUrl;
    private String company;
    /**
     * An unset type also reads 0, the same as 综合展厅, so a missing value cannot be told apart from
     * that type.
     */
    private int type;//商家性质: 0综合展厅 1资源商家 2 4S店
    private int userCertStatus;
    private String province;
    /**
     * The ids are long and default to 0 when unset, while the matching names default to null, so
     * each pair has to be checked separately.
     */
    private long provinceId;
    private String city;
    private long cityId;
    private String street;
    /**
     * Kept as a single text value rather than a list, so any separator inside it is whatever the
     * sender used.
     */
    private String mainBrands;
    private String idCardFaceUrl;
    private String idCardBackUrl;
    private String businessCard;

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getCompany() {
        return company;
    }

    public int getType() {
        return type;
    }

    public int getUserCertStatus() {
        return userCertStatus;
    }

    public String getProvince() {
        return province;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public String getCity() {
        return city;
    }

    public long getCityId() {
        return cityId;
    }

    public String getStreet() {
        return street;
    }

    public String getMainBrands() {
        return mainBrands;
    }

    public String getIdCardFaceUrl() {
        return idCardFaceUrl;
    }

    public String getIdCardBackUrl() {
        return idCardBackUrl;
    }

    public String getBusinessCard() {
        return businessCard;
    }
}
