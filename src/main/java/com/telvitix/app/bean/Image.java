/*
 * Read-only holder for a single image URL; Vins keeps a list of these.
 */
package com.telvitix.app.bean;

/**
 * 图片
 */
public class Image {

    private String url;

    public String getUrl() {
        return url;
    }
}
