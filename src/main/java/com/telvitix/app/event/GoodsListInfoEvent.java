/*
 * Event naming which change happened to the display-car list: add, delete or modify. The action is
 * fixed at construction.
 */
package com.telvitix.app.event;

/**
 * 展车更新事件
 */
public class GoodsListInfoEvent {

    public enum ACTION {
        add, delete, modify
    }

    private ACTION action;

    public GoodsListInfoEvent(ACTION action) {
        this.action = action;
    }

    public ACTION getAction() {
        return action;
    }
}
