/*
 * Pairs a CarBrand with an int checkPosition in one holder. Neither setter validates its value,
 * and checkPosition starts at 0.
 */
package com.telvitix.app.bean;

public class CheckCarbrandPosition{

    private CarBrand carBrand;
    private int checkPosition;

    public CarBrand getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(CarBrand carBrand) {
        this.carBrand = carBrand;
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }
}
