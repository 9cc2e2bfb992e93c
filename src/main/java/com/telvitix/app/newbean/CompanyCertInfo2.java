/*
 * Holds a company's certification data: the name, the certification type, the address parts and
 * the image URLs.
 */
package com.telvitix.app.newbean;

/**
 * 企业认证信息
 */
public class CompanyCertInfo2 {

    private String company;
    private int type;//1:营业执照 2:名片
    /**
     * Boxed so that a missing value stays null. Unboxing it while it is null throws.
     */
    private Integer certWay;
    private String provinceName;
    private String cityName;
    private String street;
    /**
     * Two separate image URLs are kept; which one was filled is shown by type.
     */
    private String licenseUrl;
    private String businessCardUrl;

    public String getCompany() {
        return company;
    }

    public int getType() {
        return type;
    }

    public Integer getCertWay() {
        return certWay;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStreet() {
        return street;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getBusinessCardUrl() {
        return businessCardUrl;
    }
}
