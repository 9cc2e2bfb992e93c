/*
 * A pull-to-refresh header built in code: a hidden progress bar beside a tip text. The
 * PtrFrameLayout calls the PtrUIHandler methods as a pull goes on: prepare when the header starts
 * to show, position changes while it moves, begin when the refresh starts, complete when it ends,
 * and reset once it is out of sight. Each method sets the text and progress bar for its stage.
 * Prepare and reset also report the top bar's visibility to the optional callback.
 */
package com.telvitix.app.widget.refreshListview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部：提示文字随下拉距离变化，刷新时显示进度
 *
 * Tells the VisibleCallback whether the page's own top bar may show: false when the header
 * starts to show (a pull begins), true when it is out of sight again, so the two never overlap.
 */
public class JdRefreshHeader extends LinearLayout implements PtrUIHandler {

    private TextView tipText;

    private ProgressBar progressBar;

    private VisibleCallback visibleCallback;

    public JdRefreshHeader(Context context) {
        this(context, null);
    }

    public JdRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JdRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 16dp turned into pixels for this screen; it is the vertical padding and the unit the
        // other sizes are taken from.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        // Half again the padding, so 16dp of padding gives a 24dp square progress bar.
        int size = padding * 3 / 2;
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(size, size));
        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipText.setTextColor(Color.parseColor("#999999"));
        tipText.setPadding(padding / 2, 0, 0, 0);
        tipText.setText("下拉刷新");
        addView(tipText);
    }

    public void setVisibleCallBack(VisibleCallback callback) {
        visibleCallback = callback;
    }

    /**
     * The callback is optional; with none set, visibility changes are dropped.
     */
    private void notifyTopBarVisible(boolean visible) {
        if (visibleCallback != null) {
            visibleCallback.onVisibleChanged(visible);
            visibleCallback.onVisibilityChanged(visible);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Reset puts the first tip text back, so a reused header starts the next pull from it.
        progressBar.setVisibility(GONE);
        tipText.setText("下拉刷新");
        notifyTopBarVisible(true);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        tipText.setText("下拉刷新");
        notifyTopBarVisible(false);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        tipText.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        tipText.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // The text follows the pull distance only while the finger is down and before the refresh
        // starts, so after release the refresh and complete texts are left alone.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            tipText.setText(indicator.isOverOffsetToRefresh() ? "松开刷新" : "下拉刷新");
        }
    }

    /**
     * Users override either name; both are called.
     */
    public static class VisibleCallback {
        public void onVisibleChanged(Boolean visible) {
        }

        public void onVisibilityChanged(Boolean visible) {
        }
    }
}
