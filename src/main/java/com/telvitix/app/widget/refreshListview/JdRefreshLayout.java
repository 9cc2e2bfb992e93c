/*
 * Builds its JdRefreshHeader in the constructor and exposes it through getmHeaderView, where
 * callers can set its VisibleCallback.
 */
package com.telvitix.app.widget.refreshListview;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新布局，使用 JdRefreshHeader 作为头部；布局中的唯一子 View 是内容
 */
public class JdRefreshLayout extends PtrFrameLayout {

    private JdRefreshHeader mHeaderView;

    public JdRefreshLayout(Context context) {
        this(context, null);
    }

    public JdRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JdRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderView = new JdRefreshHeader(context);
        setHeaderView(mHeaderView);
        // setHeaderView only places the header; registering it as a UI handler is what delivers
        // the pull stages that change its text and report the top bar.
        addPtrUIHandler(mHeaderView);
    }

    public JdRefreshHeader getmHeaderView() {
        return mHeaderView;
    }
}
