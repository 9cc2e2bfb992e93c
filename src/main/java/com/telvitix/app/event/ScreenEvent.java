/*
 * Carries the filter arguments in a public Bundle. The sender fills it directly, and it is null
 * until then.
 */
package com.telvitix.app.event;

import android.os.Bundle;

/**
 * 求购筛选事件
 */
public class ScreenEvent {

    public Bundle bundle;
}
