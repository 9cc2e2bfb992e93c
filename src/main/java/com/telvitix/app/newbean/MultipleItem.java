/*
 * Holds one item of the home page's multi-type list. The item type chooses the layout, the span
 * size sets how many grid columns it covers, and banner is an optional payload.
 */
package com.telvitix.app.newbean;

import com.telvitix.app.bean.Banner;

import recycler.MultiItemEntity;

/**
 * 首页多类型列表项
 */
public class MultipleItem implements MultiItemEntity {

    private int itemType;
    private int spanSize;
    /**
     * Null until setBanner is called; item types without a banner leave it null.
     */
    private Banner banner;

    /**
     * The type and span are fixed here; only the banner can change later.
     */
    public MultipleItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    /**
     * Returned through MultiItemEntity, so a multi-type adapter can pick a layout for each item.
     */
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }
}
