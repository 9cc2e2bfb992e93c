/*
 * Same tile as HomeIconView, but with a 56dp icon instead of 40dp; everything else comes from the
 * parent.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页大图标按钮，与 HomeIconView 相同，只是图标更大
 */
public class HomeIconViewLarge extends HomeIconView {

    public HomeIconViewLarge(Context context) {
        this(context, null);
    }

    public HomeIconViewLarge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeIconViewLarge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIconSizeDp() {
        // The parent's constructor reads this when it sizes the icon.
        return 56;
    }
}
