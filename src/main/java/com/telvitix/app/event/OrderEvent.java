/*
 * Order change event whose action is fixed at construction; modify is the only value.
 */
package com.telvitix.app.event;

/**
 * 订单修改事件
 */
public class OrderEvent {

    public enum ACTION {
        modify
    }

    private ACTION action;

    public OrderEvent(ACTION action) {
        this.action = action;
    }

    public ACTION getAction() {
        return action;
    }
}
