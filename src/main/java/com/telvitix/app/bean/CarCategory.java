/*
 * Catalogue entry for one car style, holding its series, year-model text, price, a config flag and
 * a region mode code, built empty or from an id passed to AbstractIntEntity. getName joins the
 * year model and the name for display, while getOriginalName returns the stored name untouched.
 */
package com.telvitix.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 车款的信息
 */
public class CarCategory extends AbstractIntEntity implements Serializable {

    /**
     * mode is a plain int and setMode accepts any value; these constants give the seven values 0
     * to 6, but nothing here checks against them.
     */
    public static final int MODE_GUOCHAN = 0;
    public static final int MODE_ZHONGGUI = 1;
    public static final int MODE_MEIGUO = 2;
    public static final int MODE_ZHONGDONG = 3;
    public static final int MODE_JIANADA = 4;
    public static final int MODE_OUZHOU = 5;
    public static final int MODE_MOXIGE = 6;

    private String name; // 车款名称
    private CarSeries carSeries; // 车款对应的车型
    private String model;//年款
    private int price;//价格
    private int isConfigCar;//是否是配置车
    private int mode; // 车源地区 见MODE常量
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public CarCategory() {
    }

    public CarCategory(long id) {
        super(id);
    }

    /**
     * For example, model "2018" and name "Sport" give "2018Sport" with no separator, while the
     * name "2018 Sport" already contains the model and is returned unchanged.
     */
    public String getName() {
        // 名称中不含年款时在前面拼上年款
        if (!TextUtils.isEmpty(model) && !name.contains(model)) {
            return model + name;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CarSeries getCarSeries() {
        return carSeries;
    }

    public void setCarSeries(CarSeries carSeries) {
        this.carSeries = carSeries;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOriginalName() {
        return name;
    }

    public int getIsConfigCar() {
        return isConfigCar;
    }

    public void setIsConfigCar(int isConfigCar) {
        this.isConfigCar = isConfigCar;
    }

}
