/*
 * Mutable name and value pair for one quotation option. The explicit no-argument constructor and
 * the setters let code create an entry and fill it afterwards, as the QuotaInfo option lists need.
 */
package com.telvitix.app.bean;

/**
 * 报价单选项
 */
public class QuotaOptionInfo {

    private String name;
    private String value;

    public QuotaOptionInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
