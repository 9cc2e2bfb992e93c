/*
 * Builds a tappable vertical tile in code: a frame holding the icon with a small red oval pinned
 * to its top-right corner, then the title, then a grey count line. The count and the dot start
 * hidden and are shown only through setIconNumbe and showRedDot, while setIcon swaps the image and
 * may recolour the title. Subclasses change only the icon's size, through getIconSizeDp.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 首页图标按钮：图标、标题、数量和红点
 *
 * The layout may give the icon as android:src and the title as android:text.
 */
public class HomeIconView extends LinearLayout {

    private ImageView iconView;

    private TextView titleView;

    private TextView numberView;

    private TextView redDotView;

    public HomeIconView(Context context) {
        this(context, null);
    }

    public HomeIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);

        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getIconSizeDp runs here, inside the constructor and before any subclass field is
        // assigned, so an override must return a value that needs no instance state, as
        // HomeIconViewLarge does.
        int iconSize = dp(getIconSizeDp());
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        redDotView = new TextView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#ff2a2a"));
        redDotView.setBackground(dot);
        redDotView.setVisibility(GONE);
        // The frame wraps the icon, so TOP|RIGHT puts the 8dp dot on the icon's corner rather than
        // the tile's.
        iconFrame.addView(redDotView, new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.RIGHT));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setPadding(0, dp(4), 0, 0);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        numberView = new TextView(context);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        numberView.setTextColor(Color.parseColor("#999999"));
        numberView.setVisibility(GONE);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            // Framework attributes, in ascending id order as obtainStyledAttributes requires.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
            iconView.setImageDrawable(a.getDrawable(0));
            titleView.setText(a.getText(1));
            a.recycle();
        }
    }

    /**
     * Side of the icon in dp.
     */
    protected int getIconSizeDp() {
        return 40;
    }

    /**
     * Loads the icon from url, showing defaultIcon while loading and when the url fails or is
     * empty; textColor ("#rrggbb") colours the title when given.
     */
    public void setIcon(String url, int defaultIcon, String textColor) {
        // A null or empty url goes straight to the bundled resource and never reaches Glide.
        if (TextUtils.isEmpty(url)) {
            iconView.setImageResource(defaultIcon);
        } else {
            Glide.with(getContext()).load(url).placeholder(defaultIcon).error(defaultIcon).into(iconView);
        }
        // A null or empty textColor keeps the title's current colour; any other value must be in a
        // form Color.parseColor accepts.
        if (!TextUtils.isEmpty(textColor)) {
            titleView.setTextColor(Color.parseColor(textColor));
        }
    }

    /**
     * Shows the count under the title; zero or less hides it.
     */
    public void setIconNumbe(int number) {
        // The text is set even for zero or negative numbers, so only the visibility decides
        // whether it shows: 3 shows "3", and 0 hides the line.
        numberView.setText(String.valueOf(number));
        numberView.setVisibility(number > 0 ? VISIBLE : GONE);
    }

    public void showRedDot() {
        redDotView.setVisibility(VISIBLE);
    }

    public void hideRedDot() {
        redDotView.setVisibility(GONE);
    }

    /**
     * Rounds to the nearest pixel: 4dp at density 2.625 is 10.5, and adding 0.5 before truncating
     * gives 11.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
