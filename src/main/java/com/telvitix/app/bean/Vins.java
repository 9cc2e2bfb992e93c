/*
 * Pairs a vehicle identification number with its list of Image entries; the getter returns that
 * list as stored.
 */
package com.telvitix.app.bean;

import java.util.List;

/**
 * 车架号
 */
public class Vins {

    private String vin;
    private List<Image> images;

    public String getVin() {
        return vin;
    }

    public List<Image> getImages() {
        return images;
    }
}
