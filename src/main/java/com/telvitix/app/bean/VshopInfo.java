/*
 * Read-only shop profile: uuid, name, address, remark, a picture URL and a preview URL, all held
 * as strings. With no setters, any field not filled stays null.
 */
package com.telvitix.app.bean;

/**
 * 商城信息
 */
public class VshopInfo {

    private String uuid;
    private String name;
    private String address;
    private String remark;
    private String picUrl;
    private String previewUrl;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
