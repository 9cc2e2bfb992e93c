/*
 * Car series record with name, maker and their initial-letter keys plus the owning CarBrand;
 * producer and carBrand have getters only. It is Serializable, so its CarBrand must be
 * Serializable too.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 车系
 */
public class CarSeries implements Serializable {

    private long id;
    private String name;
    private String namePy;
    private String producer;//厂商
    private String producerPy;
    private CarBrand carBrand;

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

    public String getNamePy() {
        return namePy;
    }

    public void setNamePy(String namePy) {
        this.namePy = namePy;
    }

    public String getProducer() {
        return producer;
    }

    public String getProducerPy() {
        return producerPy;
    }

    public void setProducerPy(String producerPy) {
        this.producerPy = producerPy;
    }

    public CarBrand getCarBrand() {
        return carBrand;
    }
}
