/*
 * Builds a one-row heading bar in code: a bold dark name that takes all spare width on the left,
 * and an orange explanation at its natural width on the right, both vertically centered. Callers
 * change either label through the two getters, which hand out the live TextViews.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分组标题栏：左侧组名，右侧说明
 *
 * The layout may give the group name as android:text and the explanation as android:hint.
 */
public class GroupView extends LinearLayout {

    private TextView tvGroupName;

    private TextView tvGroupExplan;

    public GroupView(Context context) {
        this(context, null);
    }

    public GroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is 15dp in pixels, and the vertical padding is two thirds of it, so at density 2
        // the sides get 30px and the top and bottom 20px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, padding * 2 / 3, padding, padding * 2 / 3);

        tvGroupName = new TextView(context);
        tvGroupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvGroupName.setTextColor(Color.parseColor("#333333"));
        tvGroupName.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 makes the name absorb the leftover width, which pushes the
        // explanation to the right edge.
        addView(tvGroupName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvGroupExplan = new TextView(context);
        tvGroupExplan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvGroupExplan.setTextColor(Color.parseColor("#ff6c00"));
        addView(tvGroupExplan, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            // Framework attributes, in ascending id order as obtainStyledAttributes requires.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
            // An attribute missing from the layout gives null here, which leaves the label empty.
            tvGroupName.setText(a.getText(0));
            tvGroupExplan.setText(a.getText(1));
            a.recycle();
        }
    }

    public TextView getTvGroupName() {
        return tvGroupName;
    }

    public TextView getTvGroupExplan() {
        return tvGroupExplan;
    }
}
