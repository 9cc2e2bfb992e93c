/*
 * Shows a brand filter list in a view added straight to the WindowManager below a given top
 * margin, with a dimming background and a list that slides down from above. The caller calls show
 * to attach the view, then slideIn; slideOut animates back and detaches the view when done. The
 * showing flag keeps removeFromWindow from detaching twice. List taps, header taps and data
 * refreshes share selectedPosition with the CarBrandAdapter3, while FilterItemListener and
 * SlideStateListener report selections and animation phases.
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

import app.adapter.CarBrandAdapter3;

import com.telvitix.app.R;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import java.util.List;

public class CarSearchFilterPopup {
    private final int animDuration = 500;
    private CarBrandAdapter3 adapter;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private FilterItemListener itemListener;
    private SlideStateListener popupListener;
    private List<FuzzySearchFilterMoudle> data;
    private boolean showing;
    private LinearLayout rootView;
    private TextView emptyView;
    private RelativeLayout headerLayout;
    private View dividerLine;
    private Context context;
    private TextView totalNumberText;
    private int totalNumber;
    private LinearLayout listContainer;
    /**
     * Re-entry guards: a second slideIn or slideOut call while the same animation is running is
     * ignored.
     */
    private boolean animatingIn = false;
    private boolean animatingOut = false;
    /**
     * Index of the selected item in data, or -1 when the header row (no specific item) is
     * selected.
     */
    private int selectedPosition = -1;

    public CarSearchFilterPopup(Context mContext, List<FuzzySearchFilterMoudle> data, int allNumber) {
        this.context = mContext;
        this.data = data;
        this.totalNumber = allNumber;

        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_window_car_search_filter_list_car_brand, null);

        emptyView = (TextView) rootView.findViewById(R.id.tv_empty_status);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_header);
        dividerLine = (View) rootView.findViewById(R.id.line_horizontal);
        totalNumberText = (TextView) rootView.findViewById(R.id.tv_all_number);
        listContainer = (LinearLayout) rootView.findViewById(R.id.llyt_animator);


        // Measures the inflated view with unbounded specs before it is attached anywhere.
        int width1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(width1, height);
        initListView(mContext, rootView);
        initWindowParams();
    }

    private void initWindowParams() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // This second assignment replaces the first, so only FLAG_NOT_FOCUSABLE stays set.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    /**
     * Places the panel at the left edge, marginTop pixels down, filling the rest of the screen
     * height; context must be an Activity for the cast. Returns the attached root.
     */
    public View show(int marginTop) {
        this.showing = true;
        layoutParams.x = 0;
        layoutParams.y = marginTop;
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils2.getScreenHeight((Activity) this.context) - marginTop;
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
     * Only detaches while showing is true, so the call at the end of slideOut and a manual call
     * cannot both remove the view.
     */
    public void removeFromWindow() {
        if (rootView != null && this.showing) {
            this.showing = false;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootView);
        }
    }

    /**
     * Over 500 ms an integer runs from 0 to 110 to darken the background, while the list moves
     * from 1000 px above into place. The number is pasted into the alpha digits of an #AARRGGBB
     * string, e.g. 5 gives "#05000000" and 50 gives "#50000000"; values above 90 use fixed alphas.
     * onSlideInStart fires as soon as both animations have started; onSlideInEnd fires when the
     * translation ends.
     */
    public void slideIn() {
        if (animatingIn) return;
        animatingIn = true;
        listContainer.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 110);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.valueOf(valueAnimator.getAnimatedValue().toString());
                if (value < 10) {
                    rootView.setBackgroundColor(Color.parseColor("#0" + animation.getAnimatedValue() + "000000"));
                } else if (value > 90 && value <= 100) {
                    rootView.setBackgroundColor(Color.parseColor("#A0000000"));
                } else if (value > 100 && value <= 110) {
                    rootView.setBackgroundColor(Color.parseColor("#B0000000"));
                } else {
                    rootView.setBackgroundColor(Color.parseColor("#" + animation.getAnimatedValue() + "000000"));
                }
            }
        });
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(listContainer, "translationY", -1000, 0);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatingIn = false;
                if (popupListener != null) {
                    popupListener.onSlideInEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (popupListener != null) {
            popupListener.onSlideInStart();
        }
    }

    /**
     * Same animation in reverse; when the list has slid out, removeFromWindow detaches the view
     * before animatingOut clears and onSlideOutEnd fires.
     */
    public void slideOut() {
        if (animatingOut) return;
        animatingOut = true;
        listContainer.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(110, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.valueOf(valueAnimator.getAnimatedValue().toString());
                if (value < 10) {
                    rootView.setBackgroundColor(Color.parseColor("#0" + animation.getAnimatedValue() + "000000"));
                } else if (value > 90 && value <= 100) {
                    rootView.setBackgroundColor(Color.parseColor("#A0000000"));
                } else if (value > 100 && value <= 110) {
                    rootView.setBackgroundColor(Color.parseColor("#B0000000"));
                } else {
                    rootView.setBackgroundColor(Color.parseColor("#" + animation.getAnimatedValue() + "000000"));
                }
            }
        });
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(listContainer, "translationY", 0, -1000);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeFromWindow();
                animatingOut = false;
                if (popupListener != null) {
                    popupListener.onSlideOutEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (popupListener != null) {
            popupListener.onSlideOutStart();
        }
    }

    /**
     * Only resets the field; the adapter keeps its highlighted row until a click or updateData
     * passes it a new position.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    private void initListView(Context mContext, View view) {
        totalNumberText.setText(totalNumber + "条");
        StickyListHeadersListView stickyListHeadersListView = (StickyListHeadersListView) rootView.findViewById(R.id.sticky_list_headers_list_view);
        adapter = new CarBrandAdapter3(mContext, data);
        stickyListHeadersListView.setDrawingListUnderStickyHeader(true);
        stickyListHeadersListView.setAreHeadersSticky(false);
        stickyListHeadersListView.setAdapter(adapter);
        // A tap is recorded and passed to the adapter only when a FilterItemListener is set; with
        // none, taps change nothing.
        stickyListHeadersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    selectedPosition = position;
                    adapter.setSelectedPosition(selectedPosition);
                    itemListener.onItemSelected(data.get(position));

                }

            }
        });

        // Both the dismiss area and the empty area close the panel through the animated slideOut.
        view.findViewById(R.id.llyt_dimiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });


        view.findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });

        // The header stands for no item: it clears the selection and calls onCancel, again only
        // when a listener is set.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    selectedPosition = -1;
                    itemListener.onCancel();
                }
            }
        });


    }

    /**
     * Selects the first item whose name equals filterText, or the header if none matches; item
     * names must be non-null for equals. data must also be non-null, since the null check only
     * skips the search and isEmpty is called later to toggle the empty view.
     */
    public void updateData(List<FuzzySearchFilterMoudle> data, int allNumber, String filterText) {

        this.totalNumber = allNumber;
        this.data = data;
        totalNumberText.setText(allNumber + "条");
        selectedPosition = -1;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                FuzzySearchFilterMoudle item = data.get(i);
                if (item.getName().equals(filterText)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        // The adapter gets the new position and list before notifyDataSetChanged redraws the rows.
        adapter.updateData(selectedPosition, data);
        if (selectedPosition == -1) {
            headerLayout.setSelected(true);
        } else {
            headerLayout.setSelected(false);
        }
        adapter.notifyDataSetChanged();
        if (data.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    public void setFilterItemListener(FilterItemListener mOnClickListener) {
        this.itemListener = mOnClickListener;
    }


    private void placeholder() {

    }


    public void setPopupListener(SlideStateListener onPopupWindowListener) {
        popupListener = onPopupWindowListener;
    }

    /**
     * slideIn and slideOut each call the start method right after starting their animations, and
     * the end method when the translation finishes.
     */
    public interface SlideStateListener {
        void onSlideInStart();

        void onSlideInEnd();

        void onSlideOutStart();

        void onSlideOutEnd();
    }

    public interface FilterItemListener {
        void onItemSelected(FuzzySearchFilterMoudle item);

        void onCancel();
    }
}
