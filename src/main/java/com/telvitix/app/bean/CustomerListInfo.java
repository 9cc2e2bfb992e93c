/*
 * Read-only row for one shop customer inquiry. It holds contact name, phone and city, the car
 * series, model and official price asked about, a message, and a creation time.
 */
package com.telvitix.app.bean;

/**
 * 商城客户
 * <p>
 * All values are shown as received, createTime included (a formatted date string).
 */
public class CustomerListInfo {

    private String name;
    private String phone;
    private String city;
    private String carSeriesName;
    private String carName;
    /**
     * officialPrice is text, not a number, so nothing here parses it or does arithmetic with it.
     */
    private String officialPrice;
    private String msg;
    private String createTime;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public String getCarName() {
        return carName;
    }

    public String getOfficialPrice() {
        return officialPrice;
    }

    public String getMsg() {
        return msg;
    }

    public String getCreateTime() {
        return createTime;
    }
}
