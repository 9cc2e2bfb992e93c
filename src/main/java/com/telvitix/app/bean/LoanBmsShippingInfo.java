/*
 * Read-only logistics record for a loan vehicle. It holds the carrier, origin and destination as
 * province and city pairs, a numeric status, the carrier's order number and an insurance number.
 */
package com.telvitix.app.bean;

/**
 * 贷款车辆物流信息
 */
public class LoanBmsShippingInfo {

    private String shippingCompany;
    private String originProvince;
    private String originCity;
    private String destinationProvince;
    private String destinationCity;
    /**
     * status is a primitive int, so an absent value reads as 0 and cannot be told apart from a
     * real 0.
     */
    private int status;
    private String shippingCompanyOrderNo;
    private String insuranceNo;

    public String getShippingCompany() {
        return shippingCompany;
    }

    public String getOriginProvince() {
        return originProvince;
    }

    public String getOriginCity() {
        return originCity;
    }

    public String getDestinationProvince() {
        return destinationProvince;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public int getStatus() {
        return status;
    }

    public String getShippingCompanyOrderNo() {
        return shippingCompanyOrderNo;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }
}
