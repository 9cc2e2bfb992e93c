/*
 * Holds one account-opening province name as a read-only value; nothing in the class assigns it.
 */
package com.telvitix.app.newbean;

/**
 * 开户省份
 */
public class ProvinceSignListInfo {

    private String provinceName;

    public String getProvinceName() {
        return provinceName;
    }
}
