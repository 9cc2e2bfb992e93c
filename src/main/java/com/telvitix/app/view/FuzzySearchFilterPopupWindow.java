/*
 * Shows a filter list in a window added through WindowManager and slides it in over a darkening
 * backdrop. The tapped FuzzySearchFilterMoudle row is handed whole to an OnFilterClickListener.
 * Either constructor inflates a layout, finds the views, binds the list and click handlers, then
 * builds the window parameters; the second also picks the root layout and the adapter's row
 * layout. Callers either call show(int) and then animateIn, or setTopOffset and then show(), which
 * does both; animateOut or dismiss ends in dismissWindow, which removes the view. refreshData
 * replaces the rows and reselects the row whose name equals the given text.
 */
package com.telvitix.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.FuzzySearchFilterAdapter;

import com.telvitix.app.R;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.widget.MListView;

import java.util.List;

public class FuzzySearchFilterPopupWindow {

    /**
     * The inflated panel that show adds and dismissWindow removes; the fade animators repaint its
     * background across the whole window.
     */
    private LinearLayout rootView;

    /**
     * Built in initListView over filterList and itemLayoutId; refreshData later gives it new rows
     * and the selected index.
     */
    private FuzzySearchFilterAdapter adapter;

    /**
     * Tapping it clears the choice through onClear; refreshData marks it selected when no row name
     * matches.
     */
    private RelativeLayout headerLayout;

    private Context context;

    private WindowManager windowManager;

    private OnFilterClickListener filterClickListener;

    /**
     * true代表展示数据状态，false代表隐藏状态
     */
    private boolean showing;

    /**
     * Text shown in the header, set once when the list is built; refreshData does not change it.
     */
    private String filterCondition;

    /**
     * Rows the tap handler reads by position; refreshData replaces this list and the adapter's
     * rows together.
     */
    private List<FuzzySearchFilterMoudle> filterList;

    private TextView headerNameText;

    /**
     * Index of the chosen row, or -1 for none. The constructor's value is kept here, but the
     * adapter is built without it and first gets a selection from refreshData.
     */
    private int selectedPosition;

    private TextView emptyStatusText;

    /**
     * Shown as the number followed by 条 in the count text.
     */
    private int allCount = 0;

    /**
     * Created once in initWindowParams; show fills in position and size each time.
     */
    private WindowManager.LayoutParams layoutParams;

    private TextView allCountText;

    /**
     * Milliseconds, shared by the fade and the slide so they end together.
     */
    private final int animDuration = 500;

    /**
     * The panel that slides on translationY between -1000 px and 0.
     */
    private LinearLayout animatorLayout;

    /**
     * Separate guards: each ignores a repeated call of its own direction until that slide ends,
     * but does not block the opposite animation.
     */
    private boolean showAnimating = false;
    private boolean hideAnimating = false;

    /**
     * Row layout for the adapter; only the second constructor sets it, so with the first one it
     * stays 0 and the adapter receives 0.
     */
    private int itemLayoutId;

    /**
     * Optional observer of the animations; each call site checks it for null.
     */
    private OnPopupWindowListener popupWindowListener;

    /**
     * Builds the panel from the fixed filter layout. The -1 assigned first is replaced two lines
     * later by the caller's value.
     */
    public FuzzySearchFilterPopupWindow(Context mContext, List<FuzzySearchFilterMoudle> data, int selectedPosition,
                                        int allCount, String filterCondition) {
        this.selectedPosition = -1;
        context = mContext;
        this.selectedPosition = selectedPosition;
        this.filterList = data;
        this.allCount = allCount;
        this.filterCondition = filterCondition;
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_window_fuzzy_search_filter, null);
        emptyStatusText = (TextView) rootView.findViewById(R.id.tv_empty_status);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_header);
        headerNameText = (TextView) rootView.findViewById(R.id.tv_header_name);
        allCountText = (TextView) rootView.findViewById(R.id.tv_all_count);
        animatorLayout = (LinearLayout) rootView.findViewById(R.id.llyt_animator);

        // Measures with unbounded specs so the views have measured sizes before the panel is
        // attached.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        // initListView reads the header, count and list views found above, so it has to follow
        // these lookups.
        initListView(mContext, rootView);

        initWindowParams();
    }

    /**
     * Takes the same steps as the other constructor, but inflates the caller's layoutId and passes
     * adapterItemLayoutId to the adapter.
     */
    public FuzzySearchFilterPopupWindow(Context mContext, List<FuzzySearchFilterMoudle> data, int selectedPosition,
                                        int allCount, String filterCondition, int layoutId, int adapterItemLayoutId) {
        this.selectedPosition = -1;
        context = mContext;
        this.selectedPosition = selectedPosition;
        this.filterList = data;
        this.allCount = allCount;
        this.filterCondition = filterCondition;
        this.itemLayoutId = adapterItemLayoutId;

        // The layout must have a LinearLayout root and the same view ids as the fixed one
        // (tv_empty_status, rlyt_header, tv_header_name, tv_all_count, llyt_animator, listview,
        // llyt_dimiss, view_empty); a missing id yields null and the setup below throws
        // NullPointerException.
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutId, null);
        emptyStatusText = (TextView) rootView.findViewById(R.id.tv_empty_status);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_header);
        headerNameText = (TextView) rootView.findViewById(R.id.tv_header_name);
        allCountText = (TextView) rootView.findViewById(R.id.tv_all_count);
        animatorLayout = (LinearLayout) rootView.findViewById(R.id.llyt_animator);

        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        initListView(mContext, rootView);

        initWindowParams();
    }

    /**
     * Fetches the window manager and sets format and gravity; position and size are filled in by
     * show.
     */
    private void initWindowParams() {

        windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Replaces the flags set two lines above, leaving FLAG_NOT_FOCUSABLE as the single flag,
        // so the window takes no key focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

    }


    /**
     * Adds the panel full-width from marginTop down to the screen bottom and returns it; on a 1920
     * px screen with marginTop 300 the window is 1620 px high. It does not animate, and adding the
     * view twice without dismissWindow in between is rejected by the window manager.
     */
    public View show(int marginTop) {

        showing = true;

        layoutParams.x = 0;
        layoutParams.y = marginTop;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        // The context must be an Activity, or this cast throws ClassCastException.
        layoutParams.height = DensityUtils2.getScreenHeight((Activity) context) - marginTop;

        windowManager.addView(rootView, layoutParams);

        return rootView;
    }

    /**
     * 是否展示当前PopupWindow
     *
     * @return
     */
    public boolean isShowing() {
        // Tracks show, dismissWindow and setShowing, not whether an animation is running.
        return showing;
    }

    /**
     * Same answer as isShowing.
     */
    public boolean isOpen() {
        return isShowing();
    }

    /**
     * Defaults to 0, so show() without setTopOffset places the window at the top of the screen.
     */
    private int topOffset;

    /**
     * The marginTop that show() uses.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * show(marginTop) at the offset set by setTopOffset, then animateIn().
     */
    public View show() {
        // show(int) runs first so the panel is attached before the slide begins; after
        // setTopOffset(200) on a 1920 px screen, the window sits 200 px down and is 1720 px high.
        View view = show(topOffset);
        animateIn();
        return view;
    }

    /**
     * Only animates; the window has to be attached already through show(int).
     */
    public void showWindow() {
        animateIn();
    }

    /**
     * The window is removed when the 500 ms slide ends, through animateOut's end handler, not at
     * once.
     */
    public void dismiss() {
        animateOut();
    }

    /**
     * Same as refreshData with the same arguments.
     */
    public void updateData(List<FuzzySearchFilterMoudle> data, int allCount, String filterText) {
        refreshData(data, allCount, filterText);
    }

    /**
     * 设置当前PopupWindow的状态
     *
     * @param showing
     */
    public void setShowing(boolean showing) {
        // Changes the flag alone; setting it to false while attached makes dismissWindow skip the
        // removal.
        this.showing = showing;
    }


    /**
     * Removes the panel only when it exists and is marked showing, then clears the flag, so
     * repeated calls do nothing.
     */
    public void dismissWindow() {
        if (rootView != null && showing) {
            showing = false;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootView);
        }
    }

    /**
     * Runs a 500 ms int animator from 0 to 110 that darkens the background alongside a slide of
     * the panel from -1000 px to 0. onShowStart fires once both are started, and onShown fires
     * when the slide ends.
     */
    public void animateIn() {
        if (!showAnimating) {
            showAnimating = true;
            animatorLayout.setVisibility(View.VISIBLE);

            final ValueAnimator valueAnimator;
            valueAnimator = ObjectAnimator.ofInt(0, 110);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // The int becomes an ARGB string with it as the alpha digits: 7 gives
                    // "#07000000", 60 gives "#60000000" with the decimal digits read as hex, 98
                    // gives "#A0000000" and 110 gives "#B0000000".
                    int temp = Integer.valueOf(valueAnimator.getAnimatedValue().toString());

                    // From 100 up the value has three digits and would make a nine-digit string
                    // that Color.parseColor rejects, so fixed colors cover the top ranges.
                    if (temp < 10) {
                        rootView.setBackgroundColor(Color.parseColor("#0" + animation.getAnimatedValue() + "000000"));
                    } else if(temp > 90 && temp <= 100){
                        rootView.setBackgroundColor(Color.parseColor("#A0000000"));
                    } else if(temp > 100 && temp <= 110){
                        rootView.setBackgroundColor(Color.parseColor("#B0000000"));
                    } else {
                        rootView.setBackgroundColor(Color.parseColor("#" + animation.getAnimatedValue() + "000000"));
                    }

                }
            });

            valueAnimator.setDuration(animDuration);

            valueAnimator.start();

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    animatorLayout, "translationY", -1000, 0);

            objectAnimator.setDuration(animDuration);

            objectAnimator.start();

            // Only the slide's end is watched; it clears the guard and reports onShown.
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showAnimating = false;

                    if (popupWindowListener != null) {
                        popupWindowListener.onShown();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Fires synchronously right after both animators are started.
            if (popupWindowListener != null) {
                popupWindowListener.onShowStart();
            }

        }

    }

    /**
     * Reverses animateIn: the fade runs from 110 to 0 while the panel slides up to -1000 px. At
     * the slide's end, the window is removed, the guard is cleared and onHidden is sent;
     * onHideStart fires right after the start.
     */
    public void animateOut() {
        if (!hideAnimating) {
            hideAnimating = true;
            animatorLayout.setVisibility(View.VISIBLE);

            final ValueAnimator valueAnimator;
            valueAnimator = ObjectAnimator.ofInt(110, 0);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int temp = Integer.valueOf(valueAnimator.getAnimatedValue().toString());

                    if (temp < 10) {
                        rootView.setBackgroundColor(Color.parseColor("#0" + animation.getAnimatedValue() + "000000"));
                    } else if(temp > 90 && temp <= 100){
                        rootView.setBackgroundColor(Color.parseColor("#A0000000"));
                    } else if(temp > 100 && temp <= 110){
                        rootView.setBackgroundColor(Color.parseColor("#B0000000"));
                    } else {
                        rootView.setBackgroundColor(Color.parseColor("#" + animation.getAnimatedValue() + "000000"));
                    }
                }
            });

            valueAnimator.setDuration(animDuration);

            valueAnimator.start();

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    animatorLayout, "translationY", 0, -1000);

            objectAnimator.setDuration(animDuration);

            objectAnimator.start();

            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Removing first means onHidden sees the window gone and isShowing false.
                    dismissWindow();
                    hideAnimating = false;
                    if (popupWindowListener != null) {
                        popupWindowListener.onHidden();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            if (popupWindowListener != null) {
                popupWindowListener.onHideStart();
            }
        }

    }

    /**
     * 重置条件筛选
     */
    public void resetSelection() {
        // Clears only this field; the adapter highlight and header state stay until the next
        // refreshData.
        selectedPosition = -1;
    }

    /**
     * Sets header and count texts, binds the list to a new adapter, and wires row, header and
     * dismiss taps; it relies on the views the constructor found.
     */
    private void initListView(Context mContext, View view) {

        headerNameText.setText(filterCondition);
        allCountText.setText(allCount+"条");

        MListView lvCarRegion = (MListView) rootView.findViewById(R.id.listview);

        adapter = new FuzzySearchFilterAdapter(filterList, itemLayoutId);

        lvCarRegion.setAdapter(adapter);

        lvCarRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection moves only when a listener is set; the whole row object is passed on,
                // not a parsed value.
                if (filterClickListener!=null){
                    selectedPosition = position;
                    adapter.setSelectedPosition(selectedPosition);

                    filterClickListener.onFilterSelected(filterList.get(position));
                }
            }
        });

        // The dismiss strip and the empty area both close through the animated path, so removal
        // waits for the slide to end.
        view.findViewById(R.id.llyt_dimiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        view.findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        // Resets selectedPosition and calls onClear; the adapter and header state are left until
        // the next refreshData.
        headerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (filterClickListener != null) {

                    selectedPosition = -1;
                    filterClickListener.onClear();

                }

            }
        });
    }

    /**
     * Replaces rows and count, selects the first row whose whole name equals filterText, passes
     * rows and index to the adapter, marks the header when nothing matched, and shows the empty
     * text for an empty list. With names ["A", "B"], text "B" selects index 1 and unmarks the
     * header; text "C" gives -1 and marks it.
     */
    public void refreshData(List<FuzzySearchFilterMoudle> data, int allCount, String filterText) {
        this.allCount = allCount;
        this.filterList = data;
        allCountText.setText(allCount+"条");
        selectedPosition = -1;

        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                FuzzySearchFilterMoudle item = data.get(i);
                // Each name must be non-null; a null filterText matches no row, since equals(null)
                // is false.
                if (item.getName().equals(filterText)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        // Rows and index go in together so the adapter's highlight matches the new list.
        adapter.setDataAndSelection(selectedPosition, data);

        if (selectedPosition == -1) {
            headerLayout.setSelected(true);
        } else {
            headerLayout.setSelected(false);
        }

        adapter.notifyDataSetChanged();

        // A null list passes the loop guard above but throws here, so callers must pass a list.
        if (data.isEmpty())
            emptyStatusText.setVisibility(View.VISIBLE);
        else
            emptyStatusText.setVisibility(View.GONE);
    }

    /**
     * Until a listener is set, row and header taps are ignored.
     */
    public void setFilterClickListener(OnFilterClickListener mOnClickListener) {
        filterClickListener = mOnClickListener;

    }


    private void doNothing() {

    }

    public void setPopupWindowListener(OnPopupWindowListener onPopupWindowListener) {
        popupWindowListener = onPopupWindowListener;
    }

    /**
     * The start callbacks fire right after the animators start; onShown and onHidden fire when the
     * 500 ms slide ends, and onHidden comes after removal.
     */
    public interface OnPopupWindowListener {
        void onShowStart();

        void onShown();

        void onHideStart();

        void onHidden();
    }

    /**
     * onClear answers a header tap; onFilterSelected receives the tapped row object.
     */
    public interface OnFilterClickListener {
        void onClear();

        void onFilterSelected(FuzzySearchFilterMoudle filterMoudle);
    }

}
