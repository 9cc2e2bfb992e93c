/*
 * Holds one address-book contact: id, name, all of its phone numbers and an optional py string.
 */
package com.telvitix.app.newbean;

import java.util.List;

/**
 * 通讯录联系人
 */
public class ContactInfo {

    private String id;
    private String name;
    /**
     * One contact can have several numbers, kept in the order the list was built.
     */
    private List<String> number;
    private String py;

    /**
     * Leaves py null; it is set only through setPy.
     */
    public ContactInfo(String id, String name, List<String> number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public List<String> getNumber() {
        return number;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
