/*
 * Describes one vehicle listed for sale: its names and catalogue ids, colours, a guide price, the
 * bare car price, several fee amounts, a total, insurance notes, a remark and a picture list. All
 * fields are plain storage behind getters and setters. No method computes or checks any value.
 */
package com.telvitix.app.bean;

import java.util.List;

public class GoodsInfo {
    /**
     * Ids are boxed Long and so can be null when unset, while the int prices default to 0.
     */
    private Long id;
    private String carSeriesName;
    private String carName;
    /**
     * guidePrice and nakedCarPrice are whole ints like the fee fields. No unit conversion happens
     * here, unlike the 万 formatting that ObraVik applies to its own prices.
     */
    private int guidePrice;
    /**
     * Has one getter, getIsInputCar, but two setters: setIsInputCar and setInputCar. Both setters
     * write this same field.
     */
    private boolean isInputCar;
    private int nakedCarPrice;
    private int platePrice;
    private int purchasePrice;
    private int travelPrice;
    private int saliPrice;
    private int businessPrice;
    private String insureExplain;
    private String remark;
    private String outColor;
    private String innerColor;
    /**
     * Set only through setTotalPrice. Nothing here adds nakedCarPrice and the fee fields into it,
     * so changing one of those leaves the total unchanged.
     */
    private int totalPrice;
    private Long carBrandId;
    private Long carSeriesId;
    private Long carCategoryId;
    private String carBrandName;
    private String carCategoryName;

    /**
     * setPics keeps the caller's list reference, and getPics hands back that same list, so edits
     * through either are shared. A null list stays null.
     */
    private List<GoodsPicInfo> pics;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(int guidePrice) {
        this.guidePrice = guidePrice;
    }

    public boolean getIsInputCar() {
        return isInputCar;
    }

    public void setIsInputCar(boolean isInputCar) {
        this.isInputCar = isInputCar;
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

    public String getInsureExplain() {
        return insureExplain;
    }

    public void setInsureExplain(String insureExplain) {
        this.insureExplain = insureExplain;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<GoodsPicInfo> getPics() {
        return pics;
    }

    public void setPics(List<GoodsPicInfo> pics) {
        this.pics = pics;
    }

    public Long getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(Long carBrandId) {
        this.carBrandId = carBrandId;
    }

    public Long getCarSeriesId() {
        return carSeriesId;
    }

    public void setCarSeriesId(Long carSeriesId) {
        this.carSeriesId = carSeriesId;
    }

    public Long getCarCategoryId() {
        return carCategoryId;
    }

    public void setCarCategoryId(Long carCategoryId) {
        this.carCategoryId = carCategoryId;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarCategoryName() {
        return carCategoryName;
    }

    public void setCarCategoryName(String carCategoryName) {
        this.carCategoryName = carCategoryName;
    }

    /**
     * Writes the same field as setIsInputCar, so calling either one leaves the object in the same
     * state.
     */
    public void setInputCar(boolean isInputCar) {
        this.isInputCar = isInputCar;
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
}
