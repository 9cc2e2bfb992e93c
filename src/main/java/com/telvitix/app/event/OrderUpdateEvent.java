/*
 * Event naming an updated car order by its long id, which stays 0 until the setter is called.
 */
package com.telvitix.app.event;

/**
 * 订单更新事件
 */
public class OrderUpdateEvent {

    private long carorderId;

    public long getCarorderId() {
        return carorderId;
    }

    public void setCarorderId(long carorderId) {
        this.carorderId = carorderId;
    }
}
