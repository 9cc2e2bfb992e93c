/*
 * Holds one car purchase order between a seller and a buyer as a mutable bean. It records the
 * chosen vehicle, price and quantity, each side's deposit, pickup and invoice terms, the delivery
 * area, a list of track entries and timestamps. orderStatus carries one of the twelve ORDERSTATUS_
 * codes declared below. No method here moves an order from one code to another, so the sequence of
 * states is left to callers of setOrderStatus. Every field is reached through a plain getter and
 * setter with no checks, and toString renders the order as one line.
 */
package com.telvitix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class CarOrder extends AbstractIntEntity implements Serializable {
    /**
     * Status codes rise in steps of 10, from 10 to 120. A newly built order holds 0, which matches
     * none of them until setOrderStatus is called.
     */
    public static final int ORDERSTATUS_TO_SELLER_CONFIRM = 10;//待卖家确认
    public static final int ORDERSTATUS_TO_BUYER_PAY = 20;//待买家付款
    public static final int ORDERSTATUS_BUYER_PAY_CONFIRMING = 30;//买家已付款,待确认
    public static final int ORDERSTATUS_TO_SELLER_PAY = 40;//待卖家付款
    public static final int ORDERSTATUS_SELLER_PAY_CONFIRMING = 50;//卖家已付款,待确认
    public static final int ORDERSTATUS_TO_BUYER_PICKUP = 60;//待买家提车
    public static final int ORDERSTATUS_TO_TRANSFER = 70;//待过户
    public static final int ORDERSTATUS_CANCELING = 80;//撤单审核中
    public static final int ORDERSTATUS_JUDGING = 90;//审判中
    public static final int ORDERSTATUS_SUCCESS_DONE = 100;//成功完成
    public static final int ORDERSTATUS_CANCEL_DONE = 110;//撤单完成
    public static final int ORDERSTATUS_JUDGE_DONE = 120;//审判完成

    private String orderId;//订单编号
    private User seller;//卖家
    private User buyer;//买家
    private int orderStatus;//订单状态
    private CarSeries carSeries;//车系
    /**
     * Two accessor pairs share this field: isInputCar/setInputCar and getIsInputCar/setIsInputCar.
     * Both pairs read and write this one field, so either pair may be used and they can never
     * disagree.
     */
    private boolean isInputCar;
    private CarCategory carCategory;//车型
    private String carName;//车名
    private String outColor;//外观颜色
    private String innerColor;//内饰颜色
    /**
     * The price is a whole int, while the two deposits below are doubles. A deposit can therefore
     * hold a fraction that the price cannot.
     */
    private int nakedCarPrice;//裸车价
    private int quantity;//数量
    private double buyerDeposit;//买家支付定金
    private double sellerDeposit;//卖家支付定金
    private int shippingWay;//提车方式
    /**
     * Held as an int rather than a boolean. No code here gives meaning to any particular value.
     */
    private int applyLoan;//是否申请代办贷款
    private int pickupPeriod;//承诺提车时间(天)
    private int invoicePeriod;//承诺发票时效
    private Area province;//收车地区
    private Area city;//收车城市
    private String remark;//备注
    /**
     * setOrderTrack stores the caller's list reference, and getOrderTrack returns that same list.
     * Changes made through either are seen by the order, and a null list is kept as is.
     */
    private List<OrderTrack> orderTrack;//订单轨迹
    /**
     * Raw long values. No method here fills or refreshes them, so each must be set explicitly
     * through its setter.
     */
    private long createTime;//创建时间
    private long updateTime;//更新时间
    /**
     * Both evaluation flags are ints, not booleans, and toString leaves both of them out.
     */
    private int isBuyerEvaluated;//买家是否已评价
    private int isSellerEvaluated;//卖家是否已评价

    public int getIsBuyerEvaluated() {
        return isBuyerEvaluated;
    }

    public void setIsBuyerEvaluated(int isBuyerEvaluated) {
        this.isBuyerEvaluated = isBuyerEvaluated;
    }

    public int getIsSellerEvaluated() {
        return isSellerEvaluated;
    }

    public void setIsSellerEvaluated(int isSellerEvaluated) {
        this.isSellerEvaluated = isSellerEvaluated;
    }

    public boolean isInputCar() {
        return isInputCar;
    }

    public void setInputCar(boolean inputCar) {
        isInputCar = inputCar;
    }

    public CarOrder() {
    }

    /**
     * Passes the id straight to the AbstractIntEntity constructor. The no-argument form leaves
     * every field at its Java default.
     */
    public CarOrder(long id) {
        super(id);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public User getSeller() {
        return seller;
    }

    public void setSeller(User seller) {
        this.seller = seller;
    }

    public User getBuyer() {
        return buyer;
    }

    public void setBuyer(User buyer) {
        this.buyer = buyer;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Stores the code without checking it against the ORDERSTATUS_ constants, so any int is kept
     * as given.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public CarSeries getCarSeries() {
        return carSeries;
    }

    public void setCarSeries(CarSeries carSeries) {
        this.carSeries = carSeries;
    }

    public boolean getIsInputCar() {
        return isInputCar;
    }

    public void setIsInputCar(boolean isInputCar) {
        this.isInputCar = isInputCar;
    }

    public CarCategory getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(CarCategory carCategory) {
        this.carCategory = carCategory;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getOutColor() {
        return outColor;
    }

    public void setOutColor(String outColor) {
        this.outColor = outColor;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(String innerColor) {
        this.innerColor = innerColor;
    }

    public int getNakedCarPrice() {
        return nakedCarPrice;
    }

    public void setNakedCarPrice(int nakedCarPrice) {
        this.nakedCarPrice = nakedCarPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getBuyerDeposit() {
        return buyerDeposit;
    }

    public void setBuyerDeposit(double buyerDeposit) {
        this.buyerDeposit = buyerDeposit;
    }

    public double getSellerDeposit() {
        return sellerDeposit;
    }

    public void setSellerDeposit(double sellerDeposit) {
        this.sellerDeposit = sellerDeposit;
    }

    public int getShippingWay() {
        return shippingWay;
    }

    public void setShippingWay(int shippingWay) {
        this.shippingWay = shippingWay;
    }

    public int getPickupPeriod() {
        return pickupPeriod;
    }

    public void setPickupPeriod(int pickupPeriod) {
        this.pickupPeriod = pickupPeriod;
    }

    public int getInvoicePeriod() {
        return invoicePeriod;
    }

    public void setInvoicePeriod(int invoicePeriod) {
        this.invoicePeriod = invoicePeriod;
    }

    public Area getProvince() {
        return province;
    }

    public void setProvince(Area province) {
        this.province = province;
    }

    public Area getCity() {
        return city;
    }

    public void setCity(Area city) {
        this.city = city;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<OrderTrack> getOrderTrack() {
        return orderTrack;
    }

    public void setOrderTrack(List<OrderTrack> orderTrack) {
        this.orderTrack = orderTrack;
    }

    public int getApplyLoan() {
        return applyLoan;
    }

    public void setApplyLoan(int applyLoan) {
        this.applyLoan = applyLoan;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order except the two evaluation flags, and includes
        // nothing from the superclass. String fields are wrapped in single quotes. Nested objects
        // and the track list print through their own toString. A null field prints as null, so an
        // unset orderId appears as orderId='null'.
        return "CarOrder{" +
                "orderId='" + orderId + '\'' +
                ", seller=" + seller +
                ", buyer=" + buyer +
                ", orderStatus=" + orderStatus +
                ", carSeries=" + carSeries +
                ", isInputCar=" + isInputCar +
                ", carCategory=" + carCategory +
                ", carName='" + carName + '\'' +
                ", outColor='" + outColor + '\'' +
                ", innerColor='" + innerColor + '\'' +
                ", nakedCarPrice=" + nakedCarPrice +
                ", quantity=" + quantity +
                ", buyerDeposit=" + buyerDeposit +
                ", sellerDeposit=" + sellerDeposit +
                ", shippingWay=" + shippingWay +
                ", applyLoan=" + applyLoan +
                ", pickupPeriod=" + pickupPeriod +
                ", invoicePeriod=" + invoicePeriod +
                ", province=" + province +
                ", city=" + city +
                ", remark='" + remark + '\'' +
                ", orderTrack=" + orderTrack +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
