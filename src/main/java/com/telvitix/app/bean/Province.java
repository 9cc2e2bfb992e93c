/*
 * Province node of a three-level address tree. The nested City type is reused for both cities and
 * their counties, so one type models both lower levels.
 */
package com.telvitix.app.bean;

import java.util.List;

/**
 * 省份（地址选择器数据，来自 area2.json）。AddressPicker 读取它的 JSON 形式：id、name、cities[]，
 * 每个城市 id、name、counties[]。
 */
public class Province {

    private int id;
    private String name;
    private List<City> cities;

    /**
     * 城市或区县
     */
    public static class City {
        private int id;
        private String name;
        private List<City> counties;
    }
}
