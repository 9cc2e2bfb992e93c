/*
 * Carries the uid of a quote and whether it was deleted or modified. Both fields are set once in
 * the constructor and are only read afterwards.
 */
package com.telvitix.app.event;

/**
 * 报价更新事件
 */
public class QuoteEvent {

    public enum ACTION {
        delete, modify
    }

    private String quoteUid;
    private ACTION action;

    public QuoteEvent(String quoteUid, ACTION action) {
        this.quoteUid = quoteUid;
        this.action = action;
    }

    public String getQuoteUid() {
        return quoteUid;
    }

    public ACTION getAction() {
        return action;
    }
}
