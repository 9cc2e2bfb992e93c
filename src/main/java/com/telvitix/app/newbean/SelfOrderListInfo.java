/*
 * Read-only list row for an online order: id, number, status, series, car name, colors and the
 * guide and naked prices. These are a subset of the order-detail fields under the same names. The
 * prices are BigDecimal and stay null when absent.
 */
package com.telvitix.app.newbean;

import java.math.BigDecimal;

/**
 * 线上订单列表项
 */
public class SelfOrderListInfo {

    private int id;
    private String orderNo;
    private int status;
    private String seriesName;
    private String carName;
    private String outerColor;
    private String innerColor;
    /**
     * Use compareTo to compare prices, since equals also compares scale.
     */
    private BigDecimal guidePrice;
    private BigDecimal nakedPrice;

    public int getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getCarName() {
        return carName;
    }

    public String getOuterColor() {
        return outerColor;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public BigDecimal getGuidePrice() {
        return guidePrice;
    }

    public BigDecimal getNakedPrice() {
        return nakedPrice;
    }
}
