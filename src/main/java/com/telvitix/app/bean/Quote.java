/*
 * Read-only quote that holds an id and the CarSearch it refers to.
 */
package com.telvitix.app.bean;

/**
 * 报价
 */
public class Quote {

    private long id;
    private CarSearch carSearch;

    public long getId() {
        return id;
    }

    public CarSearch getCarSearch() {
        return carSearch;
    }
}
