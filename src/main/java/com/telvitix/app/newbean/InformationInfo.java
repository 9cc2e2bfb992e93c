/*
 * Holds one home-page news item: a title and the URL it opens.
 */
package com.telvitix.app.newbean;

/**
 * 首页资讯
 */
public class InformationInfo {

    private String title;
    private String forwardUrl;

    public String getTitle() {
        return title;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }
}
