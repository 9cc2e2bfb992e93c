/*
 * Event saying that car source data changed, either all of it or one item named by uid. The
 * one-argument constructor leaves uid null.
 */
package com.telvitix.app.event;

/**
 * 车源更新事件
 */
public class CSourceEvent {

    public enum ACTION {
        updateAllData, updateSingleData
    }

    private String uid;
    private ACTION action;

    public CSourceEvent(ACTION action) {
        this.action = action;
    }

    public CSourceEvent(String uid, ACTION action) {
        this.uid = uid;
        this.action = action;
    }

    public String getUid() {
        return uid;
    }

    public ACTION getAction() {
        return action;
    }
}
