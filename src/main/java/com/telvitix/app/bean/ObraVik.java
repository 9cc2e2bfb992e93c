/*
 * Holds one car source listing posted by a user. It covers vehicle identity and colours, guide and
 * bare-car prices, stock status, sales region, quote settings, availability, pickup and invoice
 * terms, pictures and timestamps. Besides the plain accessors, six Display getters turn stored
 * codes and numbers into short labels, computed on each call from the current fields. Region and
 * status codes are the CARREGION_ and CARSTATUS_ constants. Their setters accept any int, and a
 * code with no label displays as an empty string.
 */
package com.telvitix.app.bean;

import java.util.List;

/**
 * 车源
 */
public class ObraVik extends AbstractIntEntity {
    /**
     * Status codes are 0 and 1. A new object's carStatus is 0, so getCarStatusDisplay reports 期货
     * for it until carStatus is set.
     */
    public static final int CARSTATUS_FUTURE = 0;//期货
    public static final int CARSTATUS_SPOT = 1;//现车
    /**
     * Region codes start at 1. The default carRegion of 0 therefore maps to no label, and
     * getCarRegionDisplay returns an empty string.
     */
    public static final int CARREGION_EAST = 1;//东区
    public static final int CARREGION_SOUTH = 2;//南区
    public static final int CARREGION_WEST = 3;//西区
    public static final int CARREGION_NORTH = 4;//北区
    public static final int CARREGION_CHINA = 5;//全国

    private User user;
    private String carName;
    private String outColor;//外观颜色
    private String innerColor;//内饰颜色
    private CarCategory carCategory;//车辆所属车型
    private CarSeries carSeries;//车辆所属车系
    private String obraVikCode;//车源编码
    private int guidePrice;//指导价
    private int nakedCarPrice;//裸车价
    private int carStatus;//车辆状态
    private int carRegion;//车辆所属区域
    private int saleStatus;//销售状态
    /**
     * Reached only through getIsInputCar/setIsInputCar. When this flag is true,
     * getCategoryPriceDisplay shows nothing, whatever the guide price.
     */
    private boolean isInputCar;
    private boolean quoteIsDown;
    private int quoteType;//报价类型
    private int quoteMoney;//报价金额
    /**
     * quotePoint is a double while quoteMoney is an int. quoteType and quoteIsDown are stored as
     * given, and none of the display getters read any of the quote fields.
     */
    private double quotePoint;//报价点数
    private int availablePeriod;//车源可用时间
    /**
     * offSaleTime, createTime and updateTime are raw long values that change only through their
     * setters.
     */
    private long offSaleTime;//下架时间
    private String areaRemark;//地区备注
    private String remark;//备注
    private String vinCode;//车架号
    private String configRemark;//配置备注
    private String uuid;
    /**
     * setObraVikPicture stores the caller's list reference, so later edits to that list show up
     * here. A null list stays null.
     */
    private List<ObraVikPicture> obraVikPicture;

    private int pickupPeriod;//承诺提车时间(天)
    private int invoicePeriod;//承诺发票时效
    private long createTime;//创建时间
    private long updateTime;//更新时间


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Shows the guide price in units of 10,000 with two decimals followed by 万. For example,
     * 235800 gives 23.58万 and 123456 rounds to 12.35万. Returns an empty string for input cars or
     * for a guide price of zero or below. String.format uses the default locale, so the decimal
     * mark follows that locale.
     */
    public String getCategoryPriceDisplay() {
        if (isInputCar || guidePrice <= 0) return "";
        return String.format("%.2f", guidePrice / 10000.0) + "万";
    }

    /**
     * Uses the same scaling as the guide price but has no guard, and the label ends in a trailing
     * space. For example, 0 gives "0.00万 " and 198000 gives "19.80万 ".
     */
    public String getNakedCarPriceDisplay() {
        return String.format("%.2f", nakedCarPrice / 10000.0) + "万 ";
    }

    public String getCarRegionDisplay() {
        String display = "";
        // Codes 1 to 5 map to the east, south, west, north and nationwide labels. There is no
        // default case, so any other value, including the default 0, leaves the empty string.
        switch (carRegion) {
            case CARREGION_EAST:
                display = "东区车";
                break;
            case CARREGION_SOUTH:
                display = "南区车";
                break;
            case CARREGION_WEST:
                display = "西区车";
                break;
            case CARREGION_NORTH:
                display = "北区车";
                break;
            case CARREGION_CHINA:
                display = "全国车";
                break;
        }
        return display;
    }

    public String getCarStatusDisplay() {
        String display = "";
        // Only 0 and 1 have labels; any other code leaves the empty string.
        switch (carStatus) {
            case CARSTATUS_FUTURE:
                display = "期货";
                break;
            case CARSTATUS_SPOT:
                display = "现车";
                break;
        }
        return display;
    }

    public String getPickupPeriodDisplay() {
        // No special case here: 7 gives 7天 and 0 gives 0天, unlike the invoice period below.
        return pickupPeriod + "天";
    }

    public String getInvoicePeriodDisplay() {
        // A value of 0 shows 手续随车发 instead of a day count, while 15 gives 15天.
        return invoicePeriod == 0 ? "手续随车发" : (invoicePeriod + "天");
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

    public String getAreaRemark() {
        return areaRemark;
    }

    public void setAreaRemark(String areaRemark) {
        this.areaRemark = areaRemark;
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getCarRegion() {
        return carRegion;
    }

    public void setCarRegion(int carRegion) {
        this.carRegion = carRegion;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public int getAvailablePeriod() {
        return availablePeriod;
    }

    public void setAvailablePeriod(int availablePeriod) {
        this.availablePeriod = availablePeriod;
    }

    public long getOffSaleTime() {
        return offSaleTime;
    }

    public void setOffSaleTime(long offSaleTime) {
        this.offSaleTime = offSaleTime;
    }

    public String getObraVikCode() {
        return obraVikCode;
    }

    public void setObraVikCode(String obraVikCode) {
        this.obraVikCode = obraVikCode;
    }

    public int getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(int guidePrice) {
        this.guidePrice = guidePrice;
    }

    public List<ObraVikPicture> getObraVikPicture() {
        return obraVikPicture;
    }

    public void setObraVikPicture(List<ObraVikPicture> obraVikPicture) {
        this.obraVikPicture = obraVikPicture;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getConfigRemark() {
        return configRemark;
    }

    public void setConfigRemark(String configRemark) {
        this.configRemark = configRemark;
    }
}
