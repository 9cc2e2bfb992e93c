/*
 * Holds one entry of an order's tracking trail: a comment and its time.
 */
package com.telvitix.app.newbean;

/**
 * 订单轨迹
 */
public class OrderTrackListInfo {

    private String comment;
    private long createTime;

    public String getComment() {
        return comment;
    }

    public long getCreateTime() {
        return createTime;
    }
}
