/*
 * Read-only holder for a company's id, name, province, city and type. It has no setters, so values
 * are filled by reflection or keep their defaults. It is Serializable, so every field type must
 * stay serializable too.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 企业信息
 */
public class CompanyInfo implements Serializable {

    private long id;
    private String companyName;
    private String province;
    private String city;
    private int type;//企业性质

    public long getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getType() {
        return type;
    }
}
