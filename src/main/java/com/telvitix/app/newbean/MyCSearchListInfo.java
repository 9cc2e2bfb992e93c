/*
 * Holds one row of the user's own seek-car list. Compared with the public list row, it has an
 * expiry time and a quote count instead of a status and poster details.
 */
package com.telvitix.app.newbean;

/**
 * 我的求购列表项
 */
public class MyCSearchListInfo {

    private String uid;
    private String carSearchCode;
    private String seriesName;
    private String carName;
    private String outColor;
    private String innerColor;
    private int categoryPrice;
    private String brandPicUrl;
    private String province;
    private String city;
    /**
     * Epoch milliseconds. Comparing it with System.currentTimeMillis() shows whether the request
     * has expired.
     */
    private long expireTime;
    /**
     * The number of quotes received so far. It is 0 when the response omits it.
     */
    private int quoteCount;

    public String getUid() {
        return uid;
    }

    public String getCarSearchCode() {
        return carSearchCode;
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

    public long getExpireTime() {
        return expireTime;
    }

    public int getQuoteCount() {
        return quoteCount;
    }
}
