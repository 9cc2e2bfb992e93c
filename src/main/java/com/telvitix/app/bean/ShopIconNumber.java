/*
 * Holder for a single customer count. The no-argument constructor and the setter let code create
 * it and update the count, which starts at 0.
 */
package com.telvitix.app.bean;

/**
 * 商城客户数（本地缓存）
 */
public class ShopIconNumber {

    private int customerNumber;

    public ShopIconNumber() {
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int customerNumber) {
        this.customerNumber = customerNumber;
    }
}
