package com.telvitix.app.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Button;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseApplication;

/**
 * Drives a button's countdown label for resending a verification code or for skipping a screen.
 * Both timers are inner classes that write to this helper's button.
 */
public class VerifyCodeHelper {

    private Context context;
    private Button button;
    private String text;
    private OnCountdownFinishListener listener;

    public VerifyCodeHelper(Context context, Button button) {
        this.context = context;
        this.button = button;
    }

    /**
     * When text is non-empty, it becomes the button label after the resend countdown, and the
     * finish color switches to white.
     */
    public VerifyCodeHelper(Context context, Button button, String text) {
        this.context = context;
        this.button = button;
        this.text = text;
    }

    /**
     * Only this constructor sets the listener that SkipCountDownTimer.onFinish calls.
     */
    public VerifyCodeHelper(Context context, Button button, OnCountdownFinishListener listener) {
        this.listener = listener;
        this.context = context;
        this.button = button;
    }

    /**
     * 生成4位随机验证码
     *
     * @return 4位随机数
     */
    public String generateRandomCode() {
        // Math.random() is in [0,1), so the result is in [1000, 9999] and always has four digits
        // with no leading zero. For example, 0.5 gives 5.5 * 1000 = 5500.
        int numcode = (int) ((Math.random() * 9 + 1) * 1000);
        return numcode + "";
    }

    /**
     * Create a new ResendCountDownTimer for resend
     *
     * @return ResendCountDownTimer
     */
    public ResendCountDownTimer createResendTimer() {
        // 60 seconds, with one tick per second.
        return new ResendCountDownTimer(60 * 1000, 1000);
    }

    /**
     * Create a new SkipCountDownTimer for skip
     *
     * @return SkipCountDownTimer
     */
    public SkipCountDownTimer createSkipTimer(int time) {
        // time is in seconds, so 3 gives 3000 ms.
        return new SkipCountDownTimer(time * 1000, 1000);
    }

    /**
     * 重发倒计时60s
     */
    public class ResendCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link
         *                          #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick so it can't be pressed again until onFinish re-enables it.
            button.setTextSize(12);
            // Integer division truncates, so 59,400 ms remaining shows "59s".
            button.setText((millisUntilFinished / 1000) + "s");
            button.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Both branches restore text size 14 and re-enable the button.
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
                button.setTextSize(14);
                button.setTextColor(ContextCompat.getColor(BaseApplication.appContext, android.R.color.white));
            } else {
                button.setText("获取验证码");
                button.setTextSize(14);
                button.setTextColor(ContextCompat.getColor(BaseApplication.appContext, R.color.tv_old_login_selector));
            }
            button.setEnabled(true);
        }
    }


    /**
     * 跳过倒计时
     */
    public class SkipCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link
         *                          #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncated to whole seconds, so 2,999 ms shows "2跳过".
            button.setText((millisUntilFinished / 1000) + "跳过");
        }

        @Override
        public void onFinish() {
            listener.onCountdownFinished();
        }
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinished();
    }
}
