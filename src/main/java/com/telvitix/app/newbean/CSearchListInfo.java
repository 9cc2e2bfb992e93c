/*
 * Holds one row of the public seek-car list. It carries the car, colours, price, place and poster
 * flags, but not the full detail.
 */
package com.telvitix.app.newbean;

/**
 * 求购列表项
 */
public class CSearchListInfo {

    private String uid;
    private String carSearchCode;
    /**
     * A raw status code, kept as the integer from the response.
     */
    private int status;
    private String seriesName;
    private String carName;
    private String outColor;
    private String innerColor;
    private int categoryPrice;
    private String brandPicUrl;
    private String province;
    private String city;
    /**
     * A timestamp in milliseconds. Unlike the detail object, a list row has a creation time and no
     * expiry time.
     */
    private long createTime;
    /**
     * The VIP and certification flags are kept as raw integers so the row can show badges.
     */
    private int vip;
    private int userCertStatus;
    private int companyCertStatus;

    public String getUid() {
        return uid;
    }

    public String getCarSearchCode() {
        return carSearchCode;
    }

    public int getStatus() {
        return status;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getCarName() {
        return carName;
    }

    public String getOutColor() {
        return outColor;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public int getCategoryPrice() {
        return categoryPrice;
    }

    public String getBrandPicUrl() {
        return brandPicUrl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public long getCreateTime() {
        return createTime;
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
