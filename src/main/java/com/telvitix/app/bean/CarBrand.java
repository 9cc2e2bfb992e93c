/*
 * Mutable car brand record with id, name, picture URL and initial-letter key; being Serializable
 * lets the nested brand travel with a CarSeries put into an Intent.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 汽车品牌
 */
public class CarBrand implements Serializable {

    private long id;
    private String name;
    private String picUrl;
    private String py;//拼音首字母

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
