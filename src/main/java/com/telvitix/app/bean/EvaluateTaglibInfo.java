/*
 * Read-only evaluation tag that pairs a numeric id with its display name.
 */
package com.telvitix.app.bean;

/**
 * 评价标签
 */
public class EvaluateTaglibInfo {

    private long id;
    private String tagName;

    public long getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }
}
