/*
 * Wraps the Bundle of tab-switch arguments that is passed in when the event is built.
 */
package com.telvitix.app.event;

import android.os.Bundle;

/**
 * 切换主页Tab事件
 */
public class TabHostEvent {

    public Bundle bundle;

    public TabHostEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
