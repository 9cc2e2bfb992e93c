package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 车款与其车源数的包装类
 */

public class CarCategoryWithCSNumber implements Serializable {
    /**
     * carCategory is null until set, and obraVikNumber defaults to 0. The wrapper serializes
     * only because CarCategory is Serializable too.
     */
    private CarCategory carCategory;
    private int obraVikNumber;

    public CarCategory getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(CarCategory carCategory) {
        this.carCategory = carCategory;
    }

    public int getObraVikNumber() {
        return obraVikNumber;
    }

    public void setObraVikNumber(int obraVikNumber) {
        this.obraVikNumber = obraVikNumber;
    }
}
