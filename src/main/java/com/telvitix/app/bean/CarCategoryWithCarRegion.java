/*
 * Pairs a region code with its count of car sources as two ints, both 0 until set; toString prints
 * both, so region 2 with 15 sources gives CarCategoryWithCarRegion{carRegion=2,
 * carRegionNumber=15}.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 车源地区与其车源数的包装类
 */

public class CarCategoryWithCarRegion implements Serializable {
    private int carRegion;// 车源地区
    private int carRegionNumber;// 该地区所对应的车源数目

    public int getCarRegion() {
        return carRegion;
    }

    public void setCarRegion(int carRegion) {
        this.carRegion = carRegion;
    }

    public int getCarRegionNumber() {
        return carRegionNumber;
    }

    public void setCarRegionNumber(int carRegionNumber) {
        this.carRegionNumber = carRegionNumber;
    }

    @Override
    public String toString() {
        return "CarCategoryWithCarRegion{" +
                "carRegion=" + carRegion +
                ", carRegionNumber=" + carRegionNumber +
                '}';
    }
}
