/*
 * Carries one car-source entry for a batch creation request: vehicle identity, catalogue
 * references, quote terms, naked price, region, status and period values, plus brand and series
 * display text. All state is private and reached through getters and setters that only assign or
 * return, so no field is checked or derived. Fields left unset keep Java defaults: null for the
 * strings and the boxed Long ids, and 0 or false for the primitives.
 */
package com.telvitix.app.bean;

/**
 * 调用批量新增C车源接口的实体类
 */

public class BatchCSourceInfo {
    private String carName;
    private String outColor;
    private String innerColor;
    /**
     * These ids are boxed Long and may be null, unlike the long ids in AddQuoteBean, so unboxing
     * an unset id into a long throws NullPointerException.
     */
    private Long carSeriesId;
    private boolean isInputCar;
    private Long carCategoryId;
    private int guidePrice;
    /**
     * quoteType sits beside both quoteMoney and quotePoint; this class keeps all three and never
     * chooses between the money and point forms.
     */
    private boolean quoteIsDown;
    private int quoteType;
    private int quoteMoney;
    /**
     * A double, so point values may carry fractions, whereas quoteMoney holds whole numbers only.
     */
    private double quotePoint;
    private int nakedCarPrice;
    private int carRegion;
    private int carStatus;
    private int pickupPeriod;
    private int invoicePeriod;
    private int availablePeriod;
    private String brandName;
    private String brandPicUrl;
    private String carSeriesName;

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

    public Long getCarSeriesId() {
        return carSeriesId;
    }

    public void setCarSeriesId(Long carSeriesId) {
        this.carSeriesId = carSeriesId;
    }

    /**
     * Under JavaBeans naming this getter defines a property called isInputCar, whereas
     * isQuoteIsDown below defines quoteIsDown, so introspection-based tools see different names
     * for the two booleans.
     */
    public boolean getIsInputCar() {
        return isInputCar;
    }

    public void setIsInputCar(boolean isInputCar) {
        this.isInputCar = isInputCar;
    }

    public Long getCarCategoryId() {
        return carCategoryId;
    }

    public void setCarCategoryId(Long carCategoryId) {
        this.carCategoryId = carCategoryId;
    }

    public int getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(int guidePrice) {
        this.guidePrice = guidePrice;
    }

    public boolean isQuoteIsDown() {
        return quoteIsDown;
    }

    public void setQuoteIsDown(boolean quoteIsDown) {
        this.quoteIsDown = quoteIsDown;
    }

    public int getQuoteType() {
        return quoteType;
    }

    public void setQuoteType(int quoteType) {
        this.quoteType = quoteType;
    }

    public int getQuoteMoney() {
        return quoteMoney;
    }

    public void setQuoteMoney(int quoteMoney) {
        this.quoteMoney = quoteMoney;
    }

    public double getQuotePoint() {
        return quotePoint;
    }

    public void setQuotePoint(double quotePoint) {
        this.quotePoint = quotePoint;
    }

    public int getNakedCarPrice() {
        return nakedCarPrice;
    }

    public void setNakedCarPrice(int nakedCarPrice) {
        this.nakedCarPrice = nakedCarPrice;
    }

    public int getCarRegion() {
        return carRegion;
    }

    public void setCarRegion(int carRegion) {
        this.carRegion = carRegion;
    }

    public int getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(int carStatus) {
        this.carStatus = carStatus;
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

    public int getAvailablePeriod() {
        return availablePeriod;
    }

    public void setAvailablePeriod(int availablePeriod) {
        this.availablePeriod = availablePeriod;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandPicUrl() {
        return brandPicUrl;
    }

    public void setBrandPicUrl(String brandPicUrl) {
        this.brandPicUrl = brandPicUrl;
    }

    /**
     * Display names and the picture URL are free strings stored as given, with no check for null
     * or empty.
     */
    public String getCarSeriesName() {
        return carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }
}
