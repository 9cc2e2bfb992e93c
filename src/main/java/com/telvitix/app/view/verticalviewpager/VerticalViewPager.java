/*
 * Turns ViewPager's horizontal paging into vertical paging in two places: touch events have x and
 * y exchanged, scaled between width and height, before ViewPager sees them, and a wrapping page
 * transformer cancels each page's horizontal offset and moves it down by the same fraction of its
 * height.
 */
package com.telvitix.app.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的 ViewPager
 *
 * Vertical drags are handed to ViewPager as horizontal ones, and every page is moved from its
 * horizontal slot to the matching vertical one. A page transformer set by the caller still runs
 * first; its translationY is kept and the vertical offset is added to it.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Installs the wrapper even with no caller transformer, since the vertical placement lives
        // in it.
        setPageTransformer(true, null);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer, int pageLayerType) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Reset so the caller's transformer starts from zero and the added offset does not
                // build up across calls.
                page.setTranslationY(0);
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
                // position is the page's offset in page widths; e.g. position 1 cancels a
                // one-width shift right and instead moves the page one height down.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getTranslationY() + position * page.getHeight());
            }
        }, pageLayerType);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Back to the real coordinates for the children.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Maps proportionally, e.g. y 480 in a view 400 wide and 800 high becomes x 240.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }
}
