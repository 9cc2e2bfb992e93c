/*
 * Pairs a CarBrand with a selected flag for a pickable list; the flag starts false and the brand
 * null until set.
 */
package com.telvitix.app.bean;

/**
 * 可选中的品牌
 */
public class CarbrandChecked {

    private CarBrand carBrand;
    private boolean ischecked;

    public CarbrandChecked() {
    }

    public CarBrand getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(CarBrand carBrand) {
        this.carBrand = carBrand;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
