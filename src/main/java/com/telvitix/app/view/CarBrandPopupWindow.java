/*
 * Shows a brand list as an overlay that is added straight to the WindowManager below a given y
 * offset, with a dimming background and a sliding panel. The constructor inflates the layout,
 * binds the list adapter and the click handlers, then prepares the window params. show(int) adds
 * the view and showWithAnimation plays the enter effect. hideWithAnimation reverses that effect
 * and calls removeWindow when the slide ends. The showing flag is the shared state: show sets it,
 * and removeWindow clears it and removes the view only while it is true. Callers hear about item
 * and header taps through OnBrandClickListener, and about the start of enter and exit through
 * PopupStateListener.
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

import app.adapter.CarBrandAdapter;

import com.telvitix.app.R;
import com.telvitix.app.bean.MySourceBrandInfo;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.widget.MListView;

import java.util.List;

public class CarBrandPopupWindow {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    private LinearLayout popupView;
    private TextView emptyStatusView;
    private RelativeLayout headerLayout;
    private TextView allNumberText;


    // 过渡动画
    private final int animDuration = 500;
    private boolean isEntering = false;
    private boolean isExiting = false;


    /**
     * True from show(int) until removeWindow runs; removeWindow removes the view only while this
     * is true.
     */
    private boolean showing;

    private CarBrandAdapter brandAdapter;
    private List<MySourceBrandInfo> brands;

    /**
     * Total shown in the header as the number followed by 条; it is passed in apart from brands, so
     * it need not equal the list size.
     */
    private int allNumber = 0;

    private OnBrandClickListener mOnClickListener;
    private PopupStateListener mStateListener;


    public interface OnBrandClickListener{
        void onClickButton();
        void onClickItem(String carName, long carId);
    }

    /**
     * context must be an Activity, because show(int) casts it to read the screen height. The
     * brands list goes to the adapter as is and is read again on each item tap.
     */
    public CarBrandPopupWindow(Context context, List<MySourceBrandInfo> brands, int allNumber) {
        this.context=context;

        this.brands=brands;

        this.allNumber=allNumber;

        popupView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_window_my_car_source_list_car_brand, null);

        emptyStatusView = (TextView) popupView.findViewById(R.id.tv_empty_status);

        headerLayout = (RelativeLayout) popupView.findViewById(R.id.rlyt_header);

        allNumberText = (TextView) popupView.findViewById(R.id.tv_all_number);

        animatorLayout = (LinearLayout) popupView.findViewById(R.id.llyt_animator);

        // Measures the panel at its natural size with no limits before it is attached to any
        // window.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Must run after brands, allNumber and the views above are set, because it fills the count
        // text and the adapter from them.
        setupListeners(context, popupView);

        initWindowParams();
    }


    private LinearLayout animatorLayout;

    private void initWindowParams() {
        windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        windowParams.format = PixelFormat.TRANSLUCENT;
        // This plain assignment replaces the flags set above, so the overlay does not take key
        // focus and key input stays with the window behind it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, x and y in show(int) are offsets from the top-left corner of the
        // screen.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
    }


    /**
     * Adds the overlay at vertical offset y with height equal to screen height minus y, so it
     * reaches the bottom edge; on a 1920 px screen with y 300 the height is 1620. No animation
     * runs here; show() adds one.
     */
    public View show(int y) {
        showing = true;
        windowParams.x = 0;
        windowParams.y = y;
        windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        windowParams.height = DensityUtils2.getScreenHeight((Activity) context) - y;

        windowManager.addView(popupView, windowParams);
        return popupView;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Defaults to 0, so show() covers the full screen height until setOffsetY is called.
     */
    private int offsetY;

    /**
     * The y that show() uses.
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * show(y) at the y set by setOffsetY, then the enter animation.
     */
    public void show() {
        show(offsetY);
        showWithAnimation();
    }

    /**
     * Animated hide: the view is removed only when the 500 ms slide ends, so until then it stays
     * attached and isShowing stays true.
     */
    public void dismiss() {
        hideWithAnimation();
    }

    public void setData(List<MySourceBrandInfo> brands, int allNumber) {
        updateData(brands, allNumber);
    }

    /**
     * removeWindow removes the view only while this flag is true, so setting it to false leaves an
     * attached view in place.
     */
    public void setIsShowing(boolean isShowing) {
        showing = isShowing;
    }


    /**
     * Clearing showing before removing means a second call, such as hideImmediately after an
     * animated hide, does nothing.
     */
    public void removeWindow() {
        if (popupView != null && showing) {
            showing=false;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(popupView);
        }
    }


    /**
     * Starts two 500 ms animators at once: an int from 0 to 110 that drives background alpha, and
     * the panel slide from 1000 px above into place. It does not add the window, so show(int) must
     * come first for the effect to be seen. startEnter fires right after both start, not when they
     * end.
     */
    public void showWithAnimation() {
        isEntering = true;

        animatorLayout.setVisibility(View.VISIBLE);

        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 110);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        // 背景透明度随动画值渐变
                        int val=Integer.valueOf(valueAnimator.getAnimatedValue().toString());

                        // Values 0 to 9 get a leading 0, so 5 gives #05000000 and the string keeps
                        // eight hex digits.
                        if(val<10)
                        {
                            popupView.setBackgroundColor(Color.parseColor("#0" + animation.getAnimatedValue() + "000000"));
                        }
                        else if(val>90&&val<=100)
                        {
                            popupView.setBackgroundColor(Color.parseColor("#A0000000"));
                        }
                        else if(val>100&&val<=110)
                        {
                            popupView.setBackgroundColor(Color.parseColor("#B0000000"));
                        }
                        else
                        {
                            // For 10 to 90, the decimal digits become the alpha pair, so 45 gives
                            // #45000000; the color is always black.
                            popupView.setBackgroundColor(Color.parseColor("#" + animation.getAnimatedValue() + "000000"));
                        }
                    }
                });
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();


        // Slides the panel down from 1000 px above its laid-out position to 0, in step with the
        // background fade.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animatorLayout, "translationY", -1000, 0);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isEntering=false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });



        if(mStateListener != null)
        {
            mStateListener.startEnter();
        }

    }


    /**
     * Mirrors showWithAnimation: the alpha value runs from 110 down to 0 and the panel slides up
     * to -1000. startExit fires at once, before the window is removed.
     */
    public void hideWithAnimation() {
        animatorLayout.setVisibility(View.VISIBLE);

        final ValueAnimator valueAnimator = ValueAnimator.ofInt(110, 0);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        // 背景透明度随动画值渐变
                        int val=Integer.valueOf(valueAnimator.getAnimatedValue().toString());

                        if(val<10)
                        {
                            popupView.setBackgroundColor(Color.parseColor("#0" + animation.getAnimatedValue() + "000000"));
                        }
                        else if(val>90&&val<=100)
                        {
                            popupView.setBackgroundColor(Color.parseColor("#A0000000"));
                        }
                        else if(val>100&&val<=110)
                        {
                            popupView.setBackgroundColor(Color.parseColor("#B0000000"));
                        }
                        else
                        {
                            popupView.setBackgroundColor(Color.parseColor("#" + animation.getAnimatedValue() + "000000"));
                        }
                    }
                });
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();


        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animatorLayout, "translationY", 0, -1000);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isExiting=true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // removeWindow checks showing, so if hideImmediately already removed the view,
                // this end callback does nothing.
                removeWindow();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });



        if(mStateListener != null)
        {
            mStateListener.startExit();
        }

    }




    /**
     * Takes the overlay out at once with no animation, but still reports startExit to the
     * listener.
     */
    public void hideImmediately() {
        animatorLayout.setVisibility(View.VISIBLE);

        removeWindow();


        if(mStateListener != null)
        {
            mStateListener.startExit();
        }

    }

    private void placeholder() {
    }


    /**
     * The item click reads the brands field at tap time, so after updateData the position maps
     * into the new list.
     */
    private void setupListeners(Context context, View convertView) {

        allNumberText.setText(allNumber + "条");

        MListView lvCarRegion = (MListView) popupView.findViewById(R.id.lv_car_brand);
        brandAdapter = new CarBrandAdapter(brands);
        lvCarRegion.setAdapter(brandAdapter);
        lvCarRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mOnClickListener != null)
                    mOnClickListener.onClickItem(brands.get(i).getName(),brands.get(i).getId());

            }
        });

        // The dismiss strip and the empty area below the list both close the overlay with the
        // animated hide.
        convertView.findViewById(R.id.llyt_dimiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWithAnimation();
            }
        });

        convertView.findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWithAnimation();
            }
        });

        // A header tap is only forwarded to the listener; it does not close the overlay.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null)
                    mOnClickListener.onClickButton();


            }
        });

    }



    /**
     * brands must be non-null, because isEmpty is called on it. The empty-status text keeps its
     * layout visibility until the first call; after that it shows only when the new list is empty.
     */
    public void updateData(List<MySourceBrandInfo> brands, int allNumber)
    {

        this.allNumber=allNumber;
        allNumberText.setText(allNumber + "条");
        this.brands=brands;
        this.brandAdapter.setBrands(brands);
        this.brandAdapter.notifyDataSetChanged();

        if (brands.isEmpty())
        {
            this.emptyStatusView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.emptyStatusView.setVisibility(View.GONE);
        }

    }


    public void setOnBrandClickListener(OnBrandClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }



    /**
     * Both callbacks fire when an animation begins, not when it finishes, and hideImmediately also
     * calls startExit.
     */
    public interface PopupStateListener{
        void startEnter();
        void startExit();
    }

    public void setPopupStateListener(PopupStateListener onPopupWindowListener){
        mStateListener = onPopupWindowListener;
    }


}
