/*
 * Plain data holder for one quote being published: car identity and colours, catalogue ids, a set
 * of whole-number price amounts and a text note. Fields are public and are also exposed through
 * getters and setters that only read or assign, so direct field access and accessor calls behave
 * the same. Nothing in the class validates, converts or derives any value.
 */
package com.telvitix.app.bean;

/**
 * 新增的发布车源的财务数据bean
 */

public class AddQuoteBean {
    public String name;                // 车源名称
    public String customerName;        // 客户名称
    public String carName;             // 车辆名称
    public String outColor;            // 外观颜色
    public String innerColor;          // 内饰颜色
    /**
     * Catalogue ids are primitive long, so an id that was never set reads as 0 rather than null.
     */
    public long carSeriesId;           // 车型系列ID
    /**
     * Held as an int flag here, while BatchCSourceInfo and CSourceInfo keep the same field as a
     * boolean, so the values are not directly assignable between them.
     */
    public int isInputCar;             // 是否直接录入车源
    public long carCategoryId;         // 车款ID
    /**
     * Prices are ints, so only whole amounts fit; a value such as 12.5 has to be rounded or
     * truncated before it is set.
     */
    public int guidePrice;             // 车辆厂商指导价
    public int nakedCarPrice;          // 裸车价
    public int platePrice;             // 上牌费
    public int purchasePrice;          // 购置税
    public int travelPrice;
    public int saliPrice;
    public int businessPrice;
    /**
     * totalPrice is stored exactly as given; no code here adds nakedCarPrice, platePrice,
     * purchasePrice or the other amounts, so changing one of them leaves the total as it was.
     */
    public int totalPrice;
    public String insureExplain;

    /**
     * String fields are wrapped in single quotes and numbers printed bare; a null name prints as
     * name='null', so the text alone cannot tell null apart from the string "null".
     */
    @Override
    public String toString() {
        return "AddQuoteBean{" +
                "name='" + name + '\'' +
                ", customerName='" + customerName + '\'' +
                ", carName='" + carName + '\'' +
                ", outColor='" + outColor + '\'' +
                ", innerColor='" + innerColor + '\'' +
                ", carSeriesId=" + carSeriesId +
                ", isInputCar=" + isInputCar +
                ", carCategoryId=" + carCategoryId +
                ", guidePrice=" + guidePrice +
                ", nakedCarPrice=" + nakedCarPrice +
                ", platePrice=" + platePrice +
                ", purchasePrice=" + purchasePrice +
                ", travelPrice=" + travelPrice +
                ", saliPrice=" + saliPrice +
                ", businessPrice=" + businessPrice +
                ", totalPrice=" + totalPrice +
                ", insureExplain='" + insureExplain + '\'' +
                '}';
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getCarSeriesId() {
        return carSeriesId;
    }

    public void setCarSeriesId(long carSeriesId) {
        this.carSeriesId = carSeriesId;
    }

    /**
     * Returns the raw int; any truth test has to compare it against a value itself.
     */
    public int getIsInputCar() {
        return isInputCar;
    }

    public void setIsInputCar(int isInputCar) {
        this.isInputCar = isInputCar;
    }

    public long getCarCategoryId() {
        return carCategoryId;
    }

    public void setCarCategoryId(long carCategoryId) {
        this.carCategoryId = carCategoryId;
    }

    public int getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(int guidePrice) {
        this.guidePrice = guidePrice;
    }

    public int getNakedCarPrice() {
        return nakedCarPrice;
    }

    public void setNakedCarPrice(int nakedCarPrice) {
        this.nakedCarPrice = nakedCarPrice;
    }

    public int getPlatePrice() {
        return platePrice;
    }

    public void setPlatePrice(int platePrice) {
        this.platePrice = platePrice;
    }

    public int getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(int purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public int getTravelPrice() {
        return travelPrice;
    }

    public void setTravelPrice(int travelPrice) {
        this.travelPrice = travelPrice;
    }

    public int getSaliPrice() {
        return saliPrice;
    }

    public void setSaliPrice(int saliPrice) {
        this.saliPrice = saliPrice;
    }

    public int getBusinessPrice() {
        return businessPrice;
    }

    public void setBusinessPrice(int businessPrice) {
        this.businessPrice = businessPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getInsureExplain() {
        return insureExplain;
    }

    /**
     * Assigns the note as given; null is accepted and later prints as insureExplain='null' in
     * toString.
     */
    public void setInsureExplain(String insureExplain) {
        this.insureExplain = insureExplain;
    }
}
