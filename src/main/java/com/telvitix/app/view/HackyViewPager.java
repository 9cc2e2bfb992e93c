/*
 * Wraps ViewPager touch handling so that an IllegalArgumentException thrown while a motion event
 * is handled is swallowed instead of crashing the app.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch can hand the pager a pointer index it no longer tracks,
 * which makes ViewPager throw; such events are dropped instead.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child page instead of letting the pager
            // take it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false marks the event as unconsumed.
            return false;
        }
    }
}
