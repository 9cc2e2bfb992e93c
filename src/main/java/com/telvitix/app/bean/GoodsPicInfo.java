/*
 * Read-only holder for the URL of one display-car picture.
 */
package com.telvitix.app.bean;

/**
 * 展车图片
 */
public class GoodsPicInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
