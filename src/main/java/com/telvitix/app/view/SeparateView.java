/*
 * Inflates view_separate into this RelativeLayout and sizes its center line from an integer
 * spacing attribute read from XML. Only the two-argument constructor inflates anything or reads
 * attributes.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvitix.app.R;
import com.telvitix.app.utils.DensityUtils2;

public class SeparateView extends RelativeLayout {

    private View centerLine;
    private int spacing;

    public SeparateView(Context context) {
        super(context);
    }

    public SeparateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.SeparateView);
        if (a != null) {
            spacing = a.getInteger(0, 0);
            a.recycle();
        }
        centerLine = LayoutInflater.from(context).inflate(R.layout.view_separate, this, true).findViewById(R.id.v_center);
        // Integer division halves spacing before it goes to dp2px, so a spacing of 5 passes 2 and
        // the default 0 passes 0; the line's width matches the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(context, spacing / 2));
        centerLine.setLayoutParams(layoutParams);
    }
}
