/*
 * Keeps the requested status in viewStatus and builds each status layer lazily, the first time
 * that status is shown, adding it as a child on top of the content. Every show method records its
 * status and then calls showLayer, which hides every other built layer and raises the chosen one;
 * showContent passes null, so all layers hide. Layers are created once and reused, so later calls
 * only switch visibility or, for the empty state, change the text.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 多状态布局：内容 / 加载中 / 空数据 / 出错 / 无网络
 *
 * The children given in the layout are the content and are never hidden by this view. Each other
 * status is a full-size layer laid over them: the loading layer is transparent and only swallows
 * touches, the empty, error and no-network layers are opaque. Tapping the error or no-network
 * layer (or its retry text) runs the retry listener.
 */
public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";

    private int viewStatus = STATUS_CONTENT;
    private String emptyText = DEFAULT_EMPTY_TEXT;
    /**
     * Read at tap time, so a listener set after the error or no-network layer exists still takes
     * effect.
     */
    private OnClickListener retryClickListener;

    /**
     * Each layer stays null until its status is first shown, and showLayer skips null entries.
     */
    private View loadingLayer;
    private LinearLayout emptyLayer;
    /**
     * The message label inside emptyLayer, kept so setEmptyText can update it after the layer is
     * created.
     */
    private TextView emptyTextView;
    private LinearLayout errorLayer;
    private LinearLayout noNetworkLayer;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void showContent() {
        viewStatus = STATUS_CONTENT;
        showLayer(null);
    }

    public void showLoading() {
        viewStatus = STATUS_LOADING;
        if (loadingLayer == null) {
            LinearLayout layer = new LinearLayout(getContext());
            layer.setGravity(Gravity.CENTER);
            // Clickable so that taps over the spinner stop at the layer instead of reaching the
            // content underneath.
            layer.setClickable(true);
            layer.addView(new ProgressBar(getContext()));
            loadingLayer = addLayer(layer);
        }
        showLayer(loadingLayer);
    }

    /**
     * Leaves the loading state for the content; any other state is kept.
     */
    public void hideLoading() {
        if (viewStatus == STATUS_LOADING) {
            showContent();
        }
    }

    public void showEmpty(String text) {
        // The text is set before the layer is built, so a new layer starts with it and an existing
        // one is updated through emptyTextView.
        setEmptyText(text);
        viewStatus = STATUS_EMPTY;
        if (emptyLayer == null) {
            emptyLayer = messageLayer(emptyText);
            // Relies on messageLayer adding its message label as the first child.
            emptyTextView = (TextView) emptyLayer.getChildAt(0);
            addLayer(emptyLayer);
        }
        showLayer(emptyLayer);
    }

    /**
     * Sets the text of the empty state without showing it.
     */
    public void setEmptyText(String text) {
        // null falls back to the default text instead of clearing the label.
        emptyText = text == null ? DEFAULT_EMPTY_TEXT : text;
        if (emptyTextView != null) {
            emptyTextView.setText(emptyText);
        }
    }

    public void showError() {
        viewStatus = STATUS_ERROR;
        if (errorLayer == null) {
            errorLayer = retryLayer("加载失败");
        }
        showLayer(errorLayer);
    }

    public void showNoNetwork() {
        viewStatus = STATUS_NO_NETWORK;
        if (noNetworkLayer == null) {
            noNetworkLayer = retryLayer("网络异常，请检查网络设置");
        }
        showLayer(noNetworkLayer);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryClickListener = listener;
    }

    private LinearLayout retryLayer(String message) {
        LinearLayout layer = messageLayer(message);
        TextView retry = text("点击重试", Color.parseColor("#ff6c00"));
        retry.setPadding(dp(16), dp(12), dp(16), dp(12));
        layer.addView(retry);
        // One listener serves both the layer and the retry label, so a tap anywhere on the layer
        // retries; taps do nothing while no listener is set.
        OnClickListener retryClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryClickListener != null) {
                    retryClickListener.onClick(v);
                }
            }
        };
        layer.setOnClickListener(retryClick);
        retry.setOnClickListener(retryClick);
        addLayer(layer);
        return layer;
    }

    private LinearLayout messageLayer(String message) {
        LinearLayout layer = new LinearLayout(getContext());
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setGravity(Gravity.CENTER);
        layer.setBackgroundColor(Color.WHITE);
        // Clickable and opaque white, so the content beneath neither shows through nor receives
        // taps.
        layer.setClickable(true);
        layer.addView(text(message, Color.parseColor("#999999")));
        return layer;
    }

    private TextView text(String message, int color) {
        TextView view = new TextView(getContext());
        view.setText(message);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private View addLayer(View layer) {
        // The layer is added hidden; only showLayer makes it visible.
        layer.setVisibility(GONE);
        // Raised so that content children with their own elevation (buttons) stay below it.
        layer.setElevation(dp(16));
        // Added after the layout's own children, so it draws over them at full size.
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layer;
    }

    /**
     * Shows the given layer above the content and hides the others; null leaves only the content.
     */
    private void showLayer(View layer) {
        View[] layers = {loadingLayer, emptyLayer, errorLayer, noNetworkLayer};
        for (View v : layers) {
            if (v != null && v != layer) {
                v.setVisibility(GONE);
            }
        }
        if (layer != null) {
            layer.setVisibility(VISIBLE);
            // bringToFront moves the layer to the end of the child list, so it also stays above
            // content children added after it.
            layer.bringToFront();
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 16dp at density 1.5 gives 24 plus 0.5, which truncates to
        // 24.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
