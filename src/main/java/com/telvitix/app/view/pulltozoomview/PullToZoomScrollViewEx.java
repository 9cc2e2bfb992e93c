/*
 * Builds its only scroll child in the constructor, a vertical column of a header frame over a
 * content frame, so callers fill those frames instead of adding views. Touch handling watches for
 * a downward pull while scrolled to the top: it records the header's resting height, sets the
 * header frame's layout height to that plus half the pull, and consumes the moves. On up or cancel
 * an animation returns the height to the recorded value and then restores wrap-content. All other
 * touches go to ScrollView as usual.
 */
package com.telvitix.app.view.pulltozoomview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的 ScrollView
 *
 * Scrolls a header (the zoom view behind the header view) above the content view. Pulling down
 * while scrolled to the top stretches the header, so the zoom view grows with it; on release it
 * springs back to its own height.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /**
     * Holds the zoom view at index 0 with the header view over it; its layout height is what a
     * pull changes.
     */
    private final FrameLayout headerContainer;

    private final FrameLayout contentContainer;

    private boolean zoomEnabled = true;

    /**
     * Header height when the current pull began; springBack animates back to it.
     */
    private int headerHeight;

    /**
     * Y the pull is measured from, or -1 when none has been taken at the top yet.
     */
    private float startY = -1;

    /**
     * True from the first downward pull until release; gates the height capture and the
     * spring-back.
     */
    private boolean zooming;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the column to the viewport, so short content still fills the view.
        setFillViewport(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        root.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view drawn over the zoom view; its height sets the header's height.
     */
    public void setHeaderView(View headerView) {
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view behind the header view, stretched to the header's height.
     */
    public void setZoomView(View zoomView) {
        // Index 0 puts it beneath any header view already added; MATCH_PARENT makes it follow the
        // frame as it stretches.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        contentContainer.removeAllViews();
        contentContainer.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start from this down only when already at the top; otherwise -1
                    // leaves it to the move handling.
                    startY = getScrollY() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        // If the view reached the top during this touch, the pull is measured from
                        // the first move seen there.
                        if (startY < 0) {
                            startY = ev.getY();
                        }
                        float pulled = ev.getY() - startY;
                        // Only a downward distance stretches; an upward one falls through to
                        // normal scrolling.
                        if (pulled > 0) {
                            if (!zooming) {
                                zooming = true;
                                // Captured once per pull, so the stretch is always added to the
                                // resting height, not to an already stretched one.
                                headerHeight = headerContainer.getHeight();
                            }
                            // Half the finger distance is applied, e.g. a 300 px pull on a 600 px
                            // header sets 750.
                            setHeaderHeight(headerHeight + (int) (pulled / 2));
                            // Consumed so ScrollView does not scroll on the same move.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (zooming) {
                        zooming = false;
                        // The release is consumed rather than passed on to ScrollView.
                        springBack();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    private void springBack() {
        // Runs from the current stretched height to the height recorded when the pull began.
        ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to wrapping its children, so later header changes still size it.
                setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }
}
