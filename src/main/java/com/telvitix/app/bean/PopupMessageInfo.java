/*
 * Read-only home pop-up message: text, background picture URL, an int openType and a target URL.
 */
package com.telvitix.app.bean;

/**
 * 首页弹窗消息
 */
public class PopupMessageInfo {

    private String message;
    private String bgPicUrl;
    /**
     * A primitive, so a missing openType reads as 0.
     */
    private int openType;
    private String targetUrl;

    public String getMessage() {
        return message;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
