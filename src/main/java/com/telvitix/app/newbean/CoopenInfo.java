/*
 * Holds the launch-screen ad: its title, image, target URL, open mode and countdown.
 */
package com.telvitix.app.newbean;

/**
 * 开屏广告
 */
public class CoopenInfo {

    private String title;
    private String picUrl;
    private String forwardUrl;
    private int openType;
    /**
     * For example, 3 means the countdown starts at 3 seconds.
     */
    private int recipTime;//倒计时秒数

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public int getRecipTime() {
        return recipTime;
    }
}
