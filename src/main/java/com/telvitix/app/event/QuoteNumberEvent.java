/*
 * Carries the number of quotes still waiting. It is 0 until setNumber is called.
 */
package com.telvitix.app.event;

/**
 * 待报价数量事件
 */
public class QuoteNumberEvent {

    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
