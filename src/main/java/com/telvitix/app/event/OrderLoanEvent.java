/*
 * Event for a submitted loan application, carrying an action fixed at construction; add is the
 * only value.
 */
package com.telvitix.app.event;

/**
 * 贷款申请提交事件
 */
public class OrderLoanEvent {

    public enum ACTION {
        add
    }

    private ACTION action;

    public OrderLoanEvent(ACTION action) {
        this.action = action;
    }

    public ACTION getAction() {
        return action;
    }
}
