/*
 * Read-only holder for the URL of one shop gallery picture.
 */
package com.telvitix.app.bean;

/**
 * 商城展厅图片
 */
public class VshopGalleryInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
