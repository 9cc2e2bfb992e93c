/*
 * Shows a list of strings in a view added straight to the WindowManager below a given top offset.
 * A panel slides down from above while the backdrop darkens, and it slides back up before the view
 * is removed. The constructor inflates the layout, wires the row, header and dismiss clicks, and
 * prepares the window parameters. Callers then call showAt and showWithAnimation;
 * hideWithAnimation ends in removeFromWindow. The showing flag guards removal, selectedPosition is
 * shared by item clicks, header clicks, clearSelection and refreshAdapter, and PopupStateListener
 * hears the start and end of each animation.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.AccountTypeAdapter;

import com.telvitix.app.R;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.widget.MListView;

import java.util.List;

/**
 * 从顶部滑出的列表弹出窗
 */
public class TopSlidePopup {
    /**
     * Items shown in the list and handed back by value on selection; the adapter is built on this
     * same list, so data.get(position) matches the clicked row.
     */
    private List<String> data;

    private LinearLayout rootView;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set by showAt and cleared by removeFromWindow; removeFromWindow does nothing while it is
     * false, so a repeated removal is skipped.
     */
    private boolean showing;
    private PopupStateListener popupListener;

    private AccountTypeAdapter adapter;
    private SelectListener selectListener;
    private LinearLayout animatorLayout;
    /**
     * Shared by the backdrop fade and the slide, in milliseconds, so the two animations in each
     * direction start and end together.
     */
    private final int animDuration = 500;
    /**
     * animating is true from the start of showWithAnimation until its slide ends; dismissing is
     * set when the hide slide starts.
     */
    private boolean animating = false, dismissing = false;
    /**
     * -1 means no list row is selected, which refreshAdapter shows by marking the header selected.
     */
    private int selectedPosition = -1;

    private RelativeLayout header;
    private TextView headerName;

    public TopSlidePopup(Context mContext, List<String> data) {
        this.context = mContext;
        this.data = data;
        rootView = (LinearLayout) View.inflate(context, R.layout.popup_window_account_details_type, null);
        header = (RelativeLayout) rootView.findViewById(R.id.rlyt_header);
        headerName = (TextView) rootView.findViewById(R.id.tv_header_name);
        animatorLayout = (LinearLayout) rootView.findViewById(R.id.llyt_animator);
        // Measures with unspecified specs so the layout has measured sizes before it is attached
        // to any window.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bindListeners(mContext,rootView);
        initWindowParams();
    }

    /**
     * Builds the LayoutParams that every showAt reuses; only position and size change per show.
     */
    private void initWindowParams() {
        //WindowManager全局Activity上面一层的对象
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置显示位置 ， 吸附顶部， 从左上角开始
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    /**
     * Adds the root view as a window at y = top that fills the rest of the screen height. For
     * example, top 200 on a 1920 px screen gives a window 1720 high. The context must be an
     * Activity because of the cast. It returns the root view so callers can reach its children.
     */
    public View showAt(int top) {
        showing = true;
        layoutParams.x = 0;
        layoutParams.y = top;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils2.getScreenH((Activity) context) - top;
        windowManager.addView(rootView, layoutParams);
        return rootView;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Clears showing before removing, so the hide callbacks that follow see isShowing() as false.
     */
    public void removeFromWindow() {
        if (rootView != null && showing){
            showing = false;
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootView);
        }
    }

    /**
     * Runs two animators of animDuration in parallel: an int from 0 to 110 that darkens the root
     * background, and the panel's translationY from -1000 to 0. onShowStart fires right after both
     * start, and onShown fires when the slide ends.
     */
    public void showWithAnimation(){
        animating = true;
        animatorLayout.setVisibility(View.VISIBLE);
        // The animated int becomes an ARGB string. Below 10 it is zero-padded, e.g. 7 gives
        // "#07000000". From 10 to 90 its digits form the alpha pair, e.g. 45 gives "#45000000".
        // From 91 to 100 the color is fixed at "#A0000000", and from 101 to 110 at "#B0000000".
        // Values of 100 and more have three digits, so the top ranges use fixed colors.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 110);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int a;
                a = Integer.valueOf(valueAnimator.getAnimatedValue().toString());
                if (a < 10) {
                    rootView.setBackgroundColor(Color.parseColor("#0"+animation.getAnimatedValue()+"000000"));
                } else if(a > 90 && a <= 100){
                    rootView.setBackgroundColor(Color.parseColor("#A0000000"));
                } else if(a > 100 && a <= 110){
                    rootView.setBackgroundColor(Color.parseColor("#B0000000"));
                } else {
                    rootView.setBackgroundColor(Color.parseColor("#"+animation.getAnimatedValue()+"000000"));
                }
            }
        });
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();
        // The panel starts 1000 px above its resting place and ends at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animatorLayout, "translationY", -1000, 0);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
        // The listener is attached just after start; since the end arrives on a later frame,
        // onAnimationEnd still reaches it.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if(popupListener != null){
                    popupListener.onShown();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if(popupListener != null){
            popupListener.onShowStart();
        }
    }

    /**
     * Mirror of showWithAnimation: the backdrop int runs from 110 down to 0 and the panel slides
     * to -1000. Listeners get onHideStart at once and onHidden only after the slide ends and the
     * view has been removed.
     */
    public void hideWithAnimation(){
        animatorLayout.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(110, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int a;
                a = Integer.valueOf(valueAnimator.getAnimatedValue().toString());
                if (a < 10) {
                    rootView.setBackgroundColor(Color.parseColor("#0"+animation.getAnimatedValue()+"000000"));
                } else if(a > 90 && a <= 100){
                    rootView.setBackgroundColor(Color.parseColor("#A0000000"));
                } else if(a > 100 && a <= 110){
                    rootView.setBackgroundColor(Color.parseColor("#B0000000"));
                } else {
                    rootView.setBackgroundColor(Color.parseColor("#"+animation.getAnimatedValue()+"000000"));
                }
            }
        });
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animatorLayout, "translationY", 0, -1000);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal comes before onHidden so the listener can rely on the popup being off
                // the window and isShowing() being false.
                removeFromWindow();
                if(popupListener != null){
                    popupListener.onHidden();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if(popupListener != null){
            popupListener.onHideStart();
        }
    }

    /**
     * Only resets the field; the list and header look unchanged until refreshAdapter runs.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    /**
     * Wires four click paths: list rows, the dismiss area, the empty area and the header. Row and
     * header clicks do nothing while no SelectListener is set, so selection state changes only
     * when a listener exists.
     */
    private void bindListeners(Context mContext,View view) {
        MListView lvCarRegion = (MListView) rootView.findViewById(R.id.listview);
        adapter = new AccountTypeAdapter(data);
        lvCarRegion.setAdapter(adapter);
        lvCarRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectListener != null) {
                    // The row is stored and pushed to the adapter before the listener is told, so
                    // the listener already sees the new selection in selectedPosition.
                    selectedPosition = position;
                    adapter.setSelectedPositionAndRefresh(selectedPosition);
                    selectListener.onItemSelected(data.get(position));
                }
            }
        });
        // Both the dismiss area and the empty area start the hide animation, which ends in removal
        // from the window.
        view.findViewById(R.id.llyt_dimiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
        view.findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null){
                    // A header click clears the row selection; the header itself is marked
                    // selected only when refreshAdapter next runs.
                    selectedPosition = -1;
                    selectListener.onHeaderClick();
                }
            }
        });
    }

    /**
     * Pushes selectedPosition to the adapter and selects the header exactly when no row is
     * selected. For example, -1 selects the header, and 3 deselects it and marks row 3.
     */
    public void refreshAdapter() {
        adapter.setSelectedPosition(selectedPosition);
        if(selectedPosition == -1){
            header.setSelected(true);
        } else {
            header.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener mOnClickListener) {
        this.selectListener = mOnClickListener;
    }

    private void release() {
    }

    /**
     * onItemSelected receives the row's string, not its index; onHeaderClick carries no argument.
     */
    public static interface SelectListener {
        void onItemSelected(String item);
        void onHeaderClick();
    }

    /**
     * 弹出窗显示、隐藏状态的回调
     */
    public static interface PopupStateListener{
        /**
         * 显示动画开始回调
         */
        void onShowStart();
        /**
         * 显示动画结束回调
         */
        public void onShown();

        /**
         * 隐藏动画开始回调
         */
        void onHideStart();
        /**
         * 隐藏动画结束、弹出窗移除后回调
         */
        void onHidden();
    }

    /**
     * 设置onPopupWindowListener
     */
    public void setPopupListener(PopupStateListener onPopupWindowListener){
        // Only one listener is kept; a later call replaces it.
        popupListener = onPopupWindowListener;
    }
}
