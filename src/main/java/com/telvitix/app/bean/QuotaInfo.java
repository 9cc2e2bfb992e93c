/*
 * Read-only quotation detail. It holds the quote and customer names, the car series and model by
 * id and name, an input-car flag, colors, a set of whole-number prices, an insurance note, and
 * three option lists for personal, plate and mortgage items. Only getters exist, so the lists are
 * the one part a caller can change.
 */
package com.telvitix.app.bean;

import java.util.List;

/**
 * 报价单详情
 * <p>
 * isInputCar is a JSON boolean.
 */
public class QuotaInfo {

    private String name;
    private String customerName;
    /**
     * The series and category ids are boxed Longs and may be null; unboxing a null one throws
     * NullPointerException.
     */
    private Long carSeriesId;
    private Long carCategoryId;
    private String carSeriesName;
    private String carName;
    private boolean isInputCar;
    /**
     * Prices are ints, so they hold whole units only, read 0 when absent, and cannot exceed
     * 2147483647.
     */
    private int guidePrice;
    private String outColor;
    private String innerColor;
    private int nakedCarPrice;
    private int purchasePrice;
    private int travelPrice;
    private int saliPrice;
    private int businessPrice;
    private String insureExplain;
    /**
     * The getters return these lists as stored, so changes made through them alter this object;
     * each list may be null.
     */
    private List<QuotaOptionInfo> personalOpts;
    private List<QuotaOptionInfo> plateOpts;
    private List<QuotaOptionInfo> mortgageOpts;

    public String getName() {
        return name;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Long getCarSeriesId() {
        return carSeriesId;
    }

    public Long getCarCategoryId() {
        return carCategoryId;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public String getCarName() {
        return carName;
    }

    /**
     * Named getIsInputCar, so bean-style property derivation yields isInputCar, which matches the
     * field name.
     */
    public boolean getIsInputCar() {
        return isInputCar;
    }

    public int getGuidePrice() {
        return guidePrice;
    }

    public String getOutColor() {
        return outColor;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public int getNakedCarPrice() {
        return nakedCarPrice;
    }

    public int getPurchasePrice() {
        return purchasePrice;
    }

    public int getTravelPrice() {
        return travelPrice;
    }

    public int getSaliPrice() {
        return saliPrice;
    }

    public int getBusinessPrice() {
        return businessPrice;
    }

    public String getInsureExplain() {
        return insureExplain;
    }

    public List<QuotaOptionInfo> getPersonalOpts() {
        return personalOpts;
    }

    public List<QuotaOptionInfo> getPlateOpts() {
        return plateOpts;
    }

    public List<QuotaOptionInfo> getMortgageOpts() {
        return mortgageOpts;
    }
}
