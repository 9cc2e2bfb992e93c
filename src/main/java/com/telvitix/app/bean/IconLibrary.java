/*
 * Read-only home-page icon entry holding a key, an icon URL and a font color, all kept as strings.
 */
package com.telvitix.app.bean;

/**
 * 首页图标
 */
public class IconLibrary {

    private String key;
    private String iconUrl;
    private String fontColor;

    public String getKey() {
        return key;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFontColor() {
        return fontColor;
    }
}
