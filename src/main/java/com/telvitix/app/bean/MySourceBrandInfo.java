/*
 * Read-only brand entry among the user's own car sources: id, brand name and the number of cars
 * listed under it.
 */
package com.telvitix.app.bean;

/**
 * 我的车源品牌
 */
public class MySourceBrandInfo {

    private long id;
    private String name;
    private int carCount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCarCount() {
        return carCount;
    }
}
