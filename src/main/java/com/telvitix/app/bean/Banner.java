/*
 * Read-only advertisement record: a picture with a name, the target it opens and the link and text
 * used when sharing it.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 广告图
 */
public class Banner implements Serializable {

    private int type;//0:网页 其他:应用内页面
    private String name;
    private String picUrl;
    private String targetUrl;
    private String shareUrl;
    private String shareIntro;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareIntro() {
        return shareIntro;
    }
}
