/*
 * Names, by uid, the car source whose browse count changed. The uid is fixed when the event is
 * built.
 */
package com.telvitix.app.event;

/**
 * 车源浏览量更新事件
 */
public class UpdateBrowseCountEvent {

    private String uid;

    public UpdateBrowseCountEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
