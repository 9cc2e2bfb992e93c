/*
 * Shows a car-category list in a window added directly through WindowManager. The list slides down
 * from above while the backdrop darkens, and the row a user taps is reported to an
 * OnFilterClickListener. The constructor inflates and measures the layout, wires the list and its
 * click handlers, then prepares the window parameters. show(marginTop) adds the window and must
 * come before animateIn; animateOut ends by calling dismissWindow, which removes the view. The
 * showing flag links show and dismissWindow, while showAnimating and hideAnimating stop a repeated
 * call from starting a second animation. refreshData swaps in new rows and picks the selected row
 * by matching labels.
 */
package com.telvitix.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.CarCategoryPopupAdapter;

import com.telvitix.app.R;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import java.util.List;

/**
 * 自定义PopupWindow
 */
public class CarCategoryPopupWindow {

    /**
     * The inflated panel that show adds to the window manager and dismissWindow removes; the fade
     * animators repaint its background, so the dim color covers the whole window area.
     */
    private LinearLayout rootView;

    /**
     * Built once in initListView over the constructor's list; refreshData later gives it new rows
     * and the selected index, and a row tap passes it the tapped position.
     */
    private CarCategoryPopupAdapter adapter;

    /**
     * Tapping it clears the choice through onClear; refreshData marks it selected when no row
     * matches the filter text, so it stands for "no row chosen".
     */
    private RelativeLayout headerLayout;

    private Context context;

    private WindowManager windowManager;

    /**
     * While this is null, row and header taps do nothing, not even updating selectedPosition or
     * the adapter.
     */
    private OnFilterClickListener filterClickListener;

    /**
     * true代表展示数据状态，false代表隐藏状态
     */
    private boolean showing;

    /**
     * Rows the tap handler indexes by list position; refreshData replaces this list and the
     * adapter's rows together, so a tapped position and this list refer to the same item.
     */
    private List<FuzzySearchFilterMoudle> data;

    /**
     * Index of the chosen row, or -1 when none is chosen and the header stands for the choice.
     */
    private int selectedPosition;

    private TextView emptyStatusText;

    /**
     * Total shown as the number followed by 条; a value above zero hides the divider when the list
     * is first built.
     */
    private int allCount = 0;

    private TextView allCountText;

    /**
     * Created once in initWindowParams; show fills in position and size each time the window is
     * added.
     */
    private WindowManager.LayoutParams layoutParams;

    private View dividerLine;

    /**
     * Milliseconds, shared by the fade and the slide so both run for the same time.
     */
    private final int animDuration = 500;

    /**
     * The panel that slides on translationY between -1000 px, above its place, and 0.
     */
    private LinearLayout animatorLayout;

    /**
     * Set while the slide-in runs, so a repeated animateIn is ignored until that slide ends.
     */
    private boolean showAnimating = false;

    /**
     * The same guard for animateOut; the two flags are separate, so an in and an out animation can
     * run at once.
     */
    private boolean hideAnimating = false;

    /**
     * Optional observer of the show and hide animations; each call site checks it for null.
     */
    private OnPopupWindowListener popupWindowListener;

    /**
     * 初始化
     *
     * @param mContext
     * @param data
     * @param allNumber
     */
    public CarCategoryPopupWindow(Context mContext, List<FuzzySearchFilterMoudle> data, int allNumber) {
        // Starts with no row chosen; the views looked up below must exist before initListView and
        // initWindowParams run, which is why those calls come last.
        selectedPosition = -1;
        context = mContext;
        this.data = data;
        allCount = allNumber;
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_window_car_source_filter_list_car_category, null);
        emptyStatusText = (TextView) rootView.findViewById(R.id.tv_empty_status);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_header);
        dividerLine = rootView.findViewById(R.id.line_horizontal);
        allCountText = (TextView) rootView.findViewById(R.id.tv_all_number);
        animatorLayout = (LinearLayout) rootView.findViewById(R.id.llyt_animator);
        // Measures with unbounded width and height so the inflated views get measured sizes before
        // the panel is attached to any window.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        initListView(mContext, rootView);
        initWindowParams();
    }

    /**
     * Fetches the window manager from the stored context and sets format and gravity; x, y, width
     * and height are left for show to fill in.
     */
    private void initWindowParams() {

        windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // This assignment replaces the flags set two lines above, so FLAG_NOT_FOCUSABLE is the one
        // flag in effect and the window does not take key focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, the x and y set in show are offsets from the screen's top-left
        // corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

    }


    /**
     * Adds the panel as a full-width window that starts marginTop pixels down and reaches the
     * bottom of the screen, then returns the panel; on a 1920 px screen with marginTop 300 the
     * window is 1620 px high. It does not animate, so animateIn follows it. The window manager
     * rejects adding the same view again before dismissWindow removes it.
     */
    public View show(int marginTop) {

        showing = true;

        layoutParams.x = 0;
        layoutParams.y = marginTop;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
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
        // Reflects show, dismissWindow and setShowing; it says nothing about whether an animation
        // is running.
        return showing;
    }

    /**
     * 设置当前PopupWindow的状态
     *
     * @param showing
     */
    public void setShowing(boolean showing) {
        // Changes the flag alone and adds or removes no view; setting it to false while the panel
        // is attached makes dismissWindow skip the removal.
        this.showing = showing;
    }


    /**
     * Removes the panel only when it exists and is marked showing, then clears the flag, so a
     * second call does nothing.
     */
    public void dismissWindow() {
        if (rootView != null && showing) {
            showing = false;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootView);
        }
    }

    /**
     * Runs two 500 ms animators together: an int from 0 to 110 that darkens the panel background,
     * and a slide of the list panel from -1000 px to 0. onShowStart fires as soon as both have
     * started, and onShown fires when the slide ends. show must have added the window first.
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

                    // The animated int becomes an ARGB string whose first two hex digits are the
                    // alpha: 5 gives "#05000000", 45 gives "#45000000" with its decimal digits
                    // read as hex, 95 gives "#A0000000" and 105 gives "#B0000000".
                    int temp = Integer.valueOf(valueAnimator.getAnimatedValue().toString());

                    // Values 100 to 110 have three digits and would form a nine-digit color
                    // string, which Color.parseColor rejects, so the top ranges use fixed colors.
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

            // Only the slide's end is watched; its handler clears the guard and reports onShown,
            // while the fade animator has no listener.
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

            // Fires synchronously once both animators have been started; onShown follows 500 ms
            // later when the slide ends.
            if (popupWindowListener != null) {
                popupWindowListener.onShowStart();
            }

        }

    }

    /**
     * Mirrors animateIn: the background fades from 110 back to 0 while the panel slides up to
     * -1000 px. When the slide ends, the window is removed, the guard is cleared and onHidden is
     * reported. onHideStart fires right after both animators start.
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

                    // The same mapping as in animateIn, run in reverse, so the background passes
                    // "#B0000000" and "#A0000000", then lighter values down to "#00000000" at 0.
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

                    // Removal comes before the flag is cleared and onHidden is sent, so the
                    // listener sees the window gone and isShowing false.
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
     * Fills the count text, sets the divider, binds the sticky-header list to a new adapter over
     * the stored rows, and wires row, header and dismiss taps. It reads allCountText, dividerLine
     * and headerLayout, so it runs after the constructor has found them.
     */
    private void initListView(Context mContext, View view) {

        allCountText.setText(allCount+"条");
        // The divider is shown when the count is zero or negative.
        if (allCount > 0) {
            dividerLine.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }

        StickyListHeadersListView lvCarCategory = (StickyListHeadersListView) rootView.findViewById(R.id.lv_car_category);
        adapter = new CarCategoryPopupAdapter(mContext, data);
        lvCarCategory.setDrawingListUnderStickyHeader(true);
        lvCarCategory.setAreHeadersSticky(true);
        lvCarCategory.setAdapter(adapter);

        lvCarCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selection moves to the tapped row only when a listener is set; the adapter is
                // told first so its highlight follows the tap.
                if (filterClickListener != null) {
                    selectedPosition = position;

                    adapter.setSelectedPosition(selectedPosition);

                    String name = data.get(position).getName();



                    // The parsed value decides the label form below: above zero the group is
                    // prefixed, otherwise the bare label is sent.
                    long value =  Long.valueOf(data.get(position).getValue()) ;


                    // An empty or null name sends nothing, though the selection above has already
                    // moved.
                    if (!TextUtils.isEmpty(name)) {

                        String group = data.get(position).getGroup();
                        // The label is the text before the first semicolon. With group "G", name
                        // "X;Y" and value 12, the listener gets (12, "GX"); with value 0 it gets
                        // (0, "X"). A name made only of semicolons splits to an empty array, so
                        // the length check skips it.
                        String[] splitDatas = name.split(";");

                        if (value > 0) {
                            // A positive value with a null group sends nothing.
                            if (splitDatas != null && splitDatas.length > 0 && splitDatas[0] != null && group != null) {
                                filterClickListener.onFilterSelected(value, group + splitDatas[0]);
                            }
                        } else {
                            if (splitDatas != null && splitDatas.length > 0 && splitDatas[0] != null) {
                                filterClickListener.onFilterSelected(value, splitDatas[0]);
                            }
                        }

                    }
                }
            }
        });

        // The dismiss strip and the empty area both close the panel through the animated path,
        // which removes the window when the slide ends.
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

        // Resets selectedPosition and calls onClear; the adapter highlight and header state stay
        // as they are until the next refreshData.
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
     * Replaces the rows and count, then finds the first row whose label (the name before its first
     * semicolon) equals the adjusted filter text, and hands rows and index to the adapter. The
     * header is marked selected when nothing matches, and the empty-state text shows for an empty
     * list. data and filterText must not be null: the loop guards a null list but the isEmpty
     * check below does not.
     */
    public void refreshData(List<FuzzySearchFilterMoudle> data, int allNumber, String filterText) {
        allCount = allNumber;
        this.data = data;
        allCountText.setText(allNumber+"条");
        selectedPosition = -1;

        // Text containing 款 is compared from its sixth character on, and 其他 loses its first two
        // characters, before matching; text that contains 款 but is shorter than five characters
        // throws StringIndexOutOfBoundsException.
        if (filterText.contains("款")) {
            filterText = filterText.substring(5);
        } else if (filterText.equals("其他")) {
            filterText = filterText.substring(2);
        }

        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                FuzzySearchFilterMoudle item = data.get(i);
                // The first match wins. Each name must be non-null, and a name made only of
                // semicolons splits to an empty array and throws here.
                if (item.getName().split(";")[0].equals(filterText)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        // Index and list go to the adapter together, so its rows and highlight agree with this
        // window's state.
        adapter.setData(selectedPosition, data);

        if (selectedPosition == -1) {
            headerLayout.setSelected(true);
        } else {
            headerLayout.setSelected(false);
        }

        adapter.notifyDataSetChanged();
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
     * onShowStart and onHideStart fire right after the animators start; onShown and onHidden fire
     * when the 500 ms slide ends, and onHidden comes after the window has been removed.
     */
    public interface OnPopupWindowListener {
        void onShowStart();

        void onShown();

        void onHideStart();

        void onHidden();
    }

    /**
     * onClear answers a header tap; onFilterSelected gets the row's parsed value and the label
     * built from its name and, for positive values, its group.
     */
    public interface OnFilterClickListener {
        void onClear();

        void onFilterSelected(long value, String data);
    }

}
