/*
 * Holds the full detail of one seek-car request: the car wanted, its colours and place, its
 * expiry, the quotes received, and the poster's profile and status codes. It implements
 * Serializable so it can travel in an Intent extra or a Bundle. Serializing it also serializes the
 * quotes list, so that list's element type must be serializable as well.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;
import java.util.List;

/**
 * 求购详情
 * <p>
 * isInputCar is a JSON boolean and expireTime is epoch milliseconds. categoryId and
 * matchSourceCount may be null.
 */
public class CSearchInfo implements Serializable {

    private String uid;
    private String carSearchCode;
    /**
     * A raw status code from the response.
     */
    private int status;
    private String seriesName;
    /**
     * A boxed Long so that a missing value stays null. Unboxing it into a long while it is null
     * throws a NullPointerException.
     */
    private Long categoryId;
    private String categoryName;
    private int categoryPrice;
    /**
     * The field name must match the JSON key exactly, because the getter is named getIsInputCar
     * and not isInputCar.
     */
    private boolean isInputCar;
    private String carName;
    private String outColor;
    private String innerColor;
    private String brandPicUrl;
    private String province;
    private String city;
    private String carSearchRemark;
    /**
     * Epoch milliseconds. It can be compared directly with System.currentTimeMillis(); a smaller
     * value means the time has passed.
     */
    private long expireTime;
    private int contactType;
    private int quoteCount;
    /**
     * Boxed so that a missing count stays null rather than reading as 0. Check it for null before
     * doing arithmetic.
     */
    private Integer matchSourceCount;
    /**
     * The quotes embedded in the detail response. This list is serialized together with the
     * object.
     */
    private List<QuoteListInfo> quotes;
    private String userUid;
    private String userName;
    private String userPicUrl;
    private String userCompany;
    /**
     * Certification and VIP values are kept as the raw integers from the response.
     */
    private int userCertStatus;
    private int companyCertStatus;
    private int vip;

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

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryPrice() {
        return categoryPrice;
    }

    public boolean getIsInputCar() {
        return isInputCar;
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

    public String getBrandPicUrl() {
        return brandPicUrl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCarSearchRemark() {
        return carSearchRemark;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getContactType() {
        return contactType;
    }

    public int getQuoteCount() {
        return quoteCount;
    }

    public Integer getMatchSourceCount() {
        return matchSourceCount;
    }

    public List<QuoteListInfo> getQuotes() {
        return quotes;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public int getUserCertStatus() {
        return userCertStatus;
    }

    public int getCompanyCertStatus() {
        return companyCertStatus;
    }

    public int getVip() {
        return vip;
    }
}
