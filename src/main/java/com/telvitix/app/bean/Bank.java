/*
 * Read-only bank record with id, short and full names and logo URL; not Serializable, so it cannot
 * be put in an Intent as a Serializable extra.
 */
package com.telvitix.app.bean;

/**
 * 银行
 */
public class Bank {

    private long id;
    private String name;
    private String fullName;
    private String logoUrl;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
