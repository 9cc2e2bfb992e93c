/*
 * Holds one row of the user's order list: ids, status, car and colours, prices, deposit, shipping,
 * the other party and their badges. A tap uses the numeric id to open the order detail.
 */
package com.telvitix.app.newbean;

/**
 * 我的订单列表项
 * <p>
 * isInputCar is a JSON boolean. id is a primitive long because it goes into the "carorderId"
 * extra that the detail screen reads with getLongExtra.
 */
public class MyOrderListInfo {

    private long id;
    /**
     * A display string, not the numeric id the detail screen is opened with.
     */
    private String orderId;//订单号
    /**
     * A raw order status code.
     */
    private int orderStatus;
    private String seriesName;
    private String carName;
    /**
     * The field name must match the JSON key, because the getter is getIsInputCar.
     */
    private boolean isInputCar;
    private String outColor;
    private String innerColor;
    private int categoryPrice;
    /**
     * Both prices are ints; the deposit beside them is a double.
     */
    private int nakedCarPrice;
    /**
     * A double, so fractional deposit amounts are kept as they are.
     */
    private double deposit;
    /**
     * A raw shipping mode code.
     */
    private int shippingWay;
    private String userName;
    private String companyName;
    /**
     * A primitive long, so a missing value reads as 0, not null.
     */
    private long companyId;
    private int vip;
    private int userCertStatus;
    private int companyCertStatus;

    public long getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getCarName() {
        return carName;
    }

    public boolean getIsInputCar() {
        return isInputCar;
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

    public int getNakedCarPrice() {
        return nakedCarPrice;
    }

    public double getDeposit() {
        return deposit;
    }

    public int getShippingWay() {
        return shippingWay;
    }

    public String getUserName() {
        return userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public long getCompanyId() {
        return companyId;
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
