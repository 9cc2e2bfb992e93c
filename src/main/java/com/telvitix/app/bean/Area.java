/*
 * Holds a place name read from data; name has a getter but no setter.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 地区（省/市）
 */
public class Area implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
