/*
 * Event carrying the support-library Fragment that the main page should switch to. The fragment is
 * fixed at construction and may be null.
 */
package com.telvitix.app.event;

import android.support.v4.app.Fragment;

/**
 * 切换主页面事件
 */
public class NavFragmentEvent {

    private Fragment fragment;

    public NavFragmentEvent(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
