/*
 * Read-only logistics city paired with its initial letter.
 */
package com.telvitix.app.bean;

/**
 * 物流城市
 */
public class LogisticsAreaInfo {

    private String city;
    private String letter;//首字母

    public String getCity() {
        return city;
    }

    public String getLetter() {
        return letter;
    }
}
