/*
 * Carries the display fields for one recommended goods entry: car, brand, series and category
 * names, a picture URL, a sell price and a goods id. It extends AbstractIntEntity but also keeps
 * its own separate goodsId.
 */
package com.telvitix.app.bean;

public class CommendGoodsListInfo extends AbstractIntEntity{
    private String carName;
    private String carPicUrl;
    /**
     * Held as a String, unlike the int prices in GoodsInfo, so whatever text is set is returned
     * unchanged with no numeric parsing.
     */
    private String sellPrice;
    private String carBrandName;
    private String carSeriesName;
    private String carCategoryName;
    /**
     * A primitive long, so it reads 0 until setGoodsId is called.
     */
    private long goodsId;


    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarPicUrl() {
        return carPicUrl;
    }

    public void setCarPicUrl(String carPicUrl) {
        this.carPicUrl = carPicUrl;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public String getCarCategoryName() {
        return carCategoryName;
    }

    public void setCarCategoryName(String carCategoryName) {
        this.carCategoryName = carCategoryName;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
