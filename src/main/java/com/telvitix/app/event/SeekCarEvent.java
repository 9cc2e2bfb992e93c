/*
 * Carries the csuid of the seek-car request to open. It is null until setCsuid is called.
 */
package com.telvitix.app.event;

/**
 * 打开求购详情事件
 */
public class SeekCarEvent {

    private String csuid;

    public String getCsuid() {
        return csuid;
    }

    public void setCsuid(String csuid) {
        this.csuid = csuid;
    }
}
