/*
 * Provides a title bar that inflates view_tob, applies title, right text, right icon and theme
 * from XML, and passes back and right-button clicks to a ClickCallback. It also drives a
 * submit-status banner: setTobViewStatus calls showSubmitting, showSubmitSuccess and
 * showSubmitFailure, using a lazily created Handler for a 15-second timeout and a 1.5-second delay
 * before a result is shown. The two result methods act only while the banner is visible; after a
 * scale animation they notify SubmitCallback and fade the banner out to GONE. Detaching the view
 * drops any posts still waiting in the Handler.
 */
package com.telvitix.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.utils.DensityUtils2;

/**
 * 导航栏
 */
public class TobView extends RelativeLayout implements View.OnClickListener {
    // 点击回调接口
    private ClickCallback clickCallback;
    /**
     * Set through setSubmitSuccessCallBack and told the result once the banner's result animation
     * ends; it may stay null.
     */
    private SubmitCallback submitCallback;
    private ImageView backView;
    public static final int STATUS_SUBMITTING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_PENDING = 3;
    public static final int STATUS_FAILURE = 4;
    public static final int STATUS_DISMISS = 5;
    private Drawable rightIcon;
    private String rightText;
    private int textColor;
    private TextView backTextView;
    /**
     * Null until the first setTobViewStatus call creates it; onDetachedFromWindow checks for that.
     */
    public Handler handler;
    private Runnable successRunnable;
    /**
     * Held as a field so SUCCESS and FAILURE can remove the same instance that SUBMITTING posted.
     */
    private Runnable timeoutRunnable;
    private Runnable failureRunnable;

    public TextView getTitleView() {
        return titleView;
    }

    private TextView titleView;
    private TextView rightView;
    private View bottomLine;
    private TextView submitStatusView;
    private RelativeLayout submitStatusLayout;
    private String title;
    private RelativeLayout titleLayout;
    private boolean animationEnabled = false;
    private boolean defaultTheme = true;//默认主题

    public TobView(Context context) {
        this(context, null);
    }

    public TobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.TobView);
        if (a != null) {
            rightIcon = a.getDrawable(1);
            rightText = a.getString(2);
            // Index 3 is the text color and falls back to the color_999999 resource; index 0 is
            // the theme flag and defaults to true.
            textColor = a.getColor(3, getResources().getColor(R.color.color_999999));
            title = a.getString(5);
            defaultTheme = a.getBoolean(0, true);//默认主题
            animationEnabled = a.getBoolean(4, false);
            a.recycle();
        }
        final View rootView = LayoutInflater.from(context).inflate(R.layout.view_tob, this, true);
        backView = (ImageView) rootView.findViewById(R.id.iv_nav_back);
        backTextView = (TextView) rootView.findViewById(R.id.tv_nav_back);
        // Both back views and the right button use this class's onClick, which dispatches on the
        // view id.
        backView.setOnClickListener(this);
        backTextView.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.tv_nav_title);
        rightView = (TextView) rootView.findViewById(R.id.btn_nav_right);
        submitStatusView = (TextView) rootView.findViewById(R.id.tv_submit_status);
        submitStatusLayout = (RelativeLayout) rootView.findViewById(R.id.rl_submit_status);
        rightView.setOnClickListener(this);

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_chat_title);
        bottomLine = rootView.findViewById(R.id.bottom_line);

        // The null checks keep the layout's own text and icon when the attributes are absent.
        if (title != null) titleView.setText(title);
        if (rightText != null) rightView.setText(rightText);
        if (rightIcon != null) rightView.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);

        submitStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The non-default theme gives a white bar, a different back icon, colored title and right
        // text, and a visible bottom line; the default theme keeps the layout as inflated.
        if (!defaultTheme) {
            titleLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            backView.setImageResource(R.mipmap.nav_return2);
            titleView.setTextColor(getResources().getColor(R.color.color_ff6c00));
            rightView.setTextColor(getResources().getColor(R.color.color_ff6c00));
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // handler is null unless setTobViewStatus ran; clearing it stops a pending timeout or
        // delayed result from animating a view that has left the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Getting the back icon also makes it visible.
     */
    public ImageView getBackView() {
        backView.setVisibility(View.VISIBLE);
        return backView;
    }

    public void setTitle(String name) {
        titleView.setText(name);
    }

    /**
     * Getting the left text view also makes it visible.
     */
    public TextView getLeftView() {
        backTextView.setVisibility(View.VISIBLE);
        return backTextView;
    }

    /**
     * Returns the title bar layout, the same one whose background the non-default theme sets.
     */
    public RelativeLayout getBackgroundView() {
        return titleLayout;
    }

    public void setTobViewStatus(int status) {
        // The Handler and its runnables are built on first use and then reused by every later
        // call.
        if (handler == null) {
            handler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    showSubmitFailure();
                }
            };
            successRunnable = new Runnable() {
                @Override
                public void run() {
                    showSubmitSuccess();
                }
            };
            failureRunnable = new Runnable() {
                @Override
                public void run() {
                    showSubmitFailure();
                }
            };
        }
        switch (status) {
            // Trace: SUBMITTING at 0 ms, then SUCCESS at 3000 ms, removes the timeout and shows
            // success at 4500 ms; with no result, failure is shown at 15000 ms.
            case STATUS_SUBMITTING:
                showSubmitting();
                // If no SUCCESS or FAILURE arrives within 15000 ms, the submit is shown as a
                // failure.
                handler.postDelayed(timeoutRunnable, 15000);
                break;
            case STATUS_SUCCESS:
                // The delayed result runnables are new anonymous objects each time, so only
                // removeCallbacksAndMessages on detach can cancel them; removeCallbacks here drops
                // every queued timeout instance.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubmitSuccess();
                    }
                }, 1500);
                break;
            case STATUS_FAILURE:
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubmitFailure();
                    }
                }, 1500);
                break;
            case STATUS_DISMISS:
                // Runs the success path at once, without the 1500 ms delay.
                showSubmitSuccess();
                break;
            default:
                break;
        }
    }

    public void showSubmitting() {
        // Acts only when the banner is GONE, so a second call while it shows does nothing.
        if (submitStatusLayout.getVisibility() == GONE) {
            submitStatusLayout.setVisibility(VISIBLE);
            submitStatusView.setText("正在提交");
            ObjectAnimator translationX = ObjectAnimator.ofFloat(submitStatusLayout,
                    "translationX", DensityUtils2.getScreenWidth((Activity) getContext()), 0);
            translationX.setDuration(1000).start();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(submitStatusLayout, "alpha", 0.0f, 1.0f);
            alpha.setDuration(1000).start();
            ObjectAnimator.ofFloat(backView, "alpha", 1.0f, 0.0f).setDuration(800).start();
        }
    }

    public void showSubmitSuccess() {
        // Does nothing unless the banner is visible, so a result with no earlier showSubmitting is
        // ignored.
        if (submitStatusLayout.getVisibility() == VISIBLE) {
            // Restores the back icon that showSubmitting faded out, without animation.
            backView.setAlpha(1f);
            submitStatusView.setText("提交成功");
            // Runs through 1.4, 0.8 and 1.0 over 800 ms; the update listener applies each value to
            // both axes, so the label grows, shrinks and settles at normal size.
            ObjectAnimator animator = ObjectAnimator.ofFloat(submitStatusView, "zhy", 1.4f, 0.8f, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float) animation.getAnimatedValue();
                    submitStatusView.setScaleX(cVal);
                    submitStatusView.setScaleY(cVal);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // The callback fires after the scale animation and before the fade-out.
                    if (submitCallback != null) {
                        submitCallback.onSubmitSuccess();
                    }
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(submitStatusLayout, "alpha", 1.0f, 0.0f);
                    alpha.setDuration(600);
                    alpha.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Setting GONE after the 600 ms fade lets the next showSubmitting pass
                            // its visibility check, which fades alpha in again from 0.
                            submitStatusLayout.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    alpha.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(800);
            animator.start();
        }
    }

    public void showSubmitFailure() {
        // Follows showSubmitSuccess step for step, but with the failure text and onSubmitFailure.
        if (submitStatusLayout.getVisibility() == VISIBLE) {
            backView.setAlpha(1f);
            submitStatusView.setText("提交失败");
            ObjectAnimator animator = ObjectAnimator.ofFloat(submitStatusView, "zhy", 1.4f, 0.8f, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float) animation.getAnimatedValue();
                    submitStatusView.setScaleX(cVal);
                    submitStatusView.setScaleY(cVal);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Fires after the 800 ms scale animation and before the 600 ms fade-out.
                    if (submitCallback != null) {
                        submitCallback.onSubmitFailure();
                    }
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(submitStatusLayout, "alpha", 1.0f, 0.0f);
                    alpha.setDuration(600);
                    alpha.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Back to GONE so that a later showSubmitting can show the banner
                            // again.
                            submitStatusLayout.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    alpha.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(800);
            animator.start();
        }
    }

    public TextView getRightView() {
        return rightView;
    }

    /**
     * Implemented by callers that need the result once the banner's result animation finishes.
     */
    public interface SubmitCallback {

        void onSubmitSuccess();

        void onSubmitFailure();
    }

    /**
     * Receives back-icon and right-button clicks from onClick.
     */
    public interface ClickCallback {
        void onBackClick();

        void onRightClick();
    }

    /**
     * Replaces any earlier callback; null turns off result notification.
     */
    public void setSubmitSuccessCallBack(SubmitCallback submitSuccessCallBack) {
        this.submitCallback = submitSuccessCallBack;
    }

    /**
     * Replaces any earlier callback; null makes back and right clicks do nothing here.
     */
    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; right-button clicks reach ClickCallback only until
        // setRightOnClickListener replaces this listener.
        switch (v.getId()) {
            case R.id.iv_nav_back:
                if (clickCallback != null) {
                    clickCallback.onBackClick();
                }
                break;
            case R.id.btn_nav_right:
                if (clickCallback != null) {
                    clickCallback.onRightClick();
                }
                break;
        }
    }

    /**
     * Takes the right view's listener away from this class, so ClickCallback.onRightClick no
     * longer fires for it.
     */
    public void setRightOnClickListener(View.OnClickListener listener) {
        if (rightView != null) {
            rightView.setOnClickListener(listener);
        }
    }

    /**
     * Takes the back icon's listener away from this class, so ClickCallback.onBackClick no longer
     * fires for it.
     */
    public void setLeftOnClickListener(View.OnClickListener listener) {
        if (backView != null) {
            backView.setOnClickListener(listener);
        }
    }
}
