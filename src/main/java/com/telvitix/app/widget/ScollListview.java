/*
 * Makes a ListView measure itself tall enough for all its rows, so a scrolling parent does the
 * scrolling instead of the list; only measuring differs from ListView.
 */
package com.telvitix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Shows all its rows at full height, for use inside a ScrollView.
 */
public class ScollListview extends ListView {

    public ScollListview(Context context) {
        super(context);
    }

    public ScollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold beside its mode bits,
        // and AT_MOST with it lets the list grow to fit every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
