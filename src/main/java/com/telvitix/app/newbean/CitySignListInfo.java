/*
 * Holds one city name for the account-opening city picker.
 */
package com.telvitix.app.newbean;

/**
 * 开户城市
 */
public class CitySignListInfo {

    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
