/*
 * Holds a list of InformationInfo items and shows one title at a time on a single ellipsized line.
 * showNext is a runnable that reposts itself, advances index and slides the next title in.
 * setTexts, attach and detach each clear any pending post before deciding whether to schedule it
 * again, so at most one cycle runs. A tap reports the item whose title is showing.
 */
package com.telvitix.app.view.adTextView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.telvitix.app.newbean.InformationInfo;

import java.util.List;

/**
 * 滚动头条：逐条向上滚动显示标题，点击回调当前条目
 *
 * With two or more items the next title slides in every three seconds while the view is attached.
 */
public class ADTextView extends TextView {

    private static final long INTERVAL = 3000;

    private List<InformationInfo> texts;

    private int index;

    private OnItemClickListener itemClickListener;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            // Ends the cycle when the list was cleared or has shrunk, simply by not reposting.
            if (texts == null || texts.size() < 2) {
                return;
            }
            // Wraps back to the first item: with three items, index 2 becomes 0.
            index = (index + 1) % texts.size();
            showCurrent(true);
            postDelayed(this, INTERVAL);
        }
    };

    public ADTextView(Context context) {
        this(context, null);
    }

    public ADTextView(Context context, AttributeSet attrs) {
        // textViewStyle keeps the theme's normal TextView styling for views inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ADTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && texts != null && !texts.isEmpty()) {
                    itemClickListener.onItemClick(texts.get(index));
                }
            }
        });
    }

    public void setTexts(List<InformationInfo> texts) {
        this.texts = texts;
        index = 0;
        removeCallbacks(showNext);
        if (texts == null || texts.isEmpty()) {
            setText("");
            return;
        }
        showCurrent(false);
        // A single item is shown without any scrolling.
        if (texts.size() > 1) {
            postDelayed(showNext, INTERVAL);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void showCurrent(boolean animate) {
        setText(texts.get(index).getTitle());
        // Before layout the height is 0, so the text changes without an animation.
        if (animate && getHeight() > 0) {
            // The title starts one view-height below its place and moves up into it over 300ms.
            TranslateAnimation slideIn = new TranslateAnimation(0, 0, getHeight(), 0);
            slideIn.setDuration(300);
            startAnimation(slideIn);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(showNext);
        if (texts != null && texts.size() > 1) {
            postDelayed(showNext, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting while the view is detached; onAttachedToWindow restarts the cycle.
        removeCallbacks(showNext);
        super.onDetachedFromWindow();
    }

    public static class OnItemClickListener {
        public void onItemClick(InformationInfo info) {
        }
    }
}
