/*
 * Read-only row in the quotation list: numeric id, a uuid string, the quote name, car series and
 * model, selling price as text, and a preview URL.
 */
package com.telvitix.app.bean;

/**
 * 报价单列表项
 */
public class QuotaListInfo {

    private long id;
    private String uuid;
    private String name;
    private String carSeriesName;
    private String carName;
    /**
     * sellPrice is text, unlike the int prices in QuotaInfo, so nothing here treats it as a
     * number.
     */
    private String sellPrice;
    private String previewUrl;

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public String getCarName() {
        return carName;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
