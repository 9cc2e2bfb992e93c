/*
 * Read-only, serializable details of one quote: the car series and category, the colors, the
 * quote's type, amount, point and down flag, the car price, the pickup, invoice and available
 * periods and the fee, plus the name, company, certification and vip fields of the quoting user.
 * No constructor or setter assigns anything, so each field keeps its Java default (null, 0, 0.0 or
 * false) unless it is filled from outside the class.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

/**
 * 报价详情
 * <p>
 * isInputCar and quoteIsDown are JSON booleans; expireTime is epoch milliseconds.
 */
public class QuoteInfo implements Serializable {

    private String uid;
    /**
     * Ids are long, while prices, money, periods and fees are int; only quotePoint can carry a
     * fraction.
     */
    private long seriesId;
    private String seriesName;
    private long categoryId;
    private int categoryPrice;
    private boolean isInputCar;
    private String carName;
    private String outColor;
    private String innerColor;
    private String brandPicUrl;
    private boolean quoteIsDown;
    private int quoteType;
    /**
     * quoteMoney is an int and quotePoint a double, so any fractional part of a quote survives
     * only in the point.
     */
    private int quoteMoney;
    private double quotePoint;
    private int nakedCarPrice;
    private int pickupPeriod;
    private int invoicePeriod;
    private int availablePeriod;
    private int shippingFee;//运费
    private String remark;
    /**
     * Being epoch milliseconds, a value 86,400,000 above System.currentTimeMillis() means the
     * quote expires in one day, and a value below it means it has already expired.
     */
    private long expireTime;
    /**
     * The user fields, together with the two certification statuses and vip below, describe the
     * quoting user, separately from the quote's own uid.
     */
    private String userUid;
    private String userName;
    private String userPicUrl;
    private String userCompany;
    private int userCertStatus;
    private int companyCertStatus;
    private int vip;

    public String getUid() {
        return uid;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getCategoryPrice() {
        return categoryPrice;
    }

    /**
     * This boolean getter takes the field's own name, so callers use isInputCar(), while the other
     * flag is read through getQuoteIsDown().
     */
    public boolean isInputCar() {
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

    public boolean getQuoteIsDown() {
        return quoteIsDown;
    }

    public int getQuoteType() {
        return quoteType;
    }

    public int getQuoteMoney() {
        return quoteMoney;
    }

    public double getQuotePoint() {
        return quotePoint;
    }

    public int getNakedCarPrice() {
        return nakedCarPrice;
    }

    public int getPickupPeriod() {
        return pickupPeriod;
    }

    public int getInvoicePeriod() {
        return invoicePeriod;
    }

    public int getAvailablePeriod() {
        return availablePeriod;
    }

    public int getShippingFee() {
        return shippingFee;
    }

    public String getRemark() {
        return remark;
    }

    public long getExpireTime() {
        return expireTime;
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
