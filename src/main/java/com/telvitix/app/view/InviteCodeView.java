/*
 * Shows an integer code as a centered row of orange-bordered square boxes, one for each character
 * of its decimal form, rebuilt on every setInviteCode call.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 邀请码展示：每位数字一个方格
 */
public class InviteCodeView extends LinearLayout {

    public InviteCodeView(Context context) {
        this(context, null);
    }

    public InviteCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    /**
     * Replaces the boxes with one per digit of code; null shows none.
     */
    public void setInviteCode(Integer code) {
        // The old boxes are removed first, so repeated calls replace the row instead of appending
        // to it.
        removeAllViews();
        if (code == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Sizes are truncated, not rounded: at density 1.5 a box is 54px, the gap is 9px and the
        // border is 1px.
        int box = (int) (36 * density);
        int gap = (int) (6 * density);
        // Uses the decimal text of the number, so 2048 gives four boxes and a negative code also
        // gets a box for its minus sign.
        String digits = String.valueOf(code);
        for (int i = 0; i < digits.length(); i++) {
            TextView digit = new TextView(getContext());
            digit.setText(String.valueOf(digits.charAt(i)));
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            digit.setTypeface(Typeface.DEFAULT_BOLD);
            digit.setTextColor(Color.parseColor("#ff6c00"));
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke((int) density, Color.parseColor("#ff6c00"));
            bg.setCornerRadius(4 * density);
            digit.setBackground(bg);
            LayoutParams lp = new LayoutParams(box, box);
            // Only the boxes after the first get a left gap, which keeps the row centered without
            // a stray margin.
            lp.setMargins(i == 0 ? 0 : gap, 0, 0, 0);
            addView(digit, lp);
        }
    }
}
