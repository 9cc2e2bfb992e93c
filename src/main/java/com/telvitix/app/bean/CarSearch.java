/*
 * Read-only record of a wanted car: code, series, category, name, outer and inner colours,
 * province and city, status, and creation and expiry times. It is not Serializable although its
 * series and areas are, so it cannot be passed whole as a Serializable extra.
 */
package com.telvitix.app.bean;

/**
 * 求购
 * <p>
 * createTime and expireTime are epoch milliseconds.
 */
public class CarSearch {

    private long id;
    private String carSearchCode;
    private CarSeries carSeries;
    private CarCategory carCategory;
    private String carName;
    private String outColor;
    private String innerColor;
    private Area province;
    private Area city;
    private int status;
    private long createTime;
    /**
     * Expiry time in epoch milliseconds; compare it with System.currentTimeMillis(), not with
     * elapsedRealtime.
     */
    private long expireTime;

    public long getId() {
        return id;
    }

    public String getCarSearchCode() {
        return carSearchCode;
    }

    public CarSeries getCarSeries() {
        return carSeries;
    }

    public CarCategory getCarCategory() {
        return carCategory;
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

    public Area getProvince() {
        return province;
    }

    public Area getCity() {
        return city;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
