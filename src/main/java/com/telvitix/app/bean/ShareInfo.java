/*
 * Share content made of a title, message, picture URL and target URL. Title, message and target
 * can be set after construction. picUrl has no setter, so it keeps whatever value was loaded, or
 * null.
 */
package com.telvitix.app.bean;

/**
 * 分享内容
 */
public class ShareInfo {

    private String title;
    private String msg;
    private String picUrl;
    private String targetUrl;

    public ShareInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
