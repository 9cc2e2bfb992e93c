/*
 * Holds one comment on a car source: its label, its text and when it was made.
 */
package com.telvitix.app.newbean;

/**
 * 车源评价
 */
public class CSourceCommentListInfo {

    private String label;//标签
    private String content;
    private long createTime;

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
