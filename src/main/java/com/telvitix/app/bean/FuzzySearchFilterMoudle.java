/*
 * One search filter option, made of a display name, a filter value, a count and a group letter.
 * group is the only field that has a setter.
 */
package com.telvitix.app.bean;

/**
 * 搜索筛选项
 */
public class FuzzySearchFilterMoudle {

    private String name;
    private String value;//筛选值，数字字符串
    private int count;
    private String group;//分组字母

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public String getGroup() {
        return group;
    }

    /**
     * The only mutator in the class, so a caller can assign or replace the group letter after the
     * other fields are loaded.
     */
    public void setGroup(String group) {
        this.group = group;
    }
}
