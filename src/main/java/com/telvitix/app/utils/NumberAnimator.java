/*
 * Animates a TextView from 0 up to a target by posting a runnable that steps through a precomputed
 * list of whole-number values. generateSteps builds random increments and NumberTickRunnable shows
 * one per tick. The static RUNNING map tracks the live runnable for each view, so starting a new
 * animation cancels the previous one.
 */
package com.telvitix.app.utils;

import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class NumberAnimator {

    private static final int MAX_STEP_COUNT = 100;

    /**
     * Weak keys and weak values let finished views and runnables be collected.
     */
    private static final Map<TextView, WeakReference<NumberTickRunnable>> RUNNING = new WeakHashMap<>();

    public static void animateNumber(TextView textV, float num) {
        animateNumber(textV, num, 500);
    }

    /**
     * 在指定时间内递增显示一个数字
     *
     * @param textV 显示数字的控件
     * @param num   数字
     * @param time  指定的时间
     */
    public static void animateNumber(TextView textV, float num, long time) {
        // Zero skips the animation and shows "0" directly.
        if (num == 0) {
            textV.setText(formatNumber(num, 2));
        } else {
            // The step count is roughly one per 20 ms, so the default 500 ms gives a count of 25.
            Float[] nums = generateSteps(num, (int)time / 20);
            NumberTickRunnable counter = new NumberTickRunnable(textV, nums, time);
            WeakReference<NumberTickRunnable> previous = RUNNING.put(textV, new WeakReference<>(counter));
            NumberTickRunnable old = previous == null ? null : previous.get();
            if (old != null) {
                textV.removeCallbacks(old);
            }
            textV.post(counter);
        }
    }

    /**
     * 生成递增的步骤
     *
     * @param num 数字
     * @param count 指定生成的步骤总数
     *
     * @return 步骤数组
     */
    private static Float[] generateSteps(float num, int count) {
        Random random = new Random();
        float numtemp = num;
        float sum = 0f;
        LinkedList<Float> nums = new LinkedList<>();
        nums.add(0f);
        // steps are truncated to whole numbers, so a maximum step below 1 could never advance
        if (num * 2 / count < 1) {
            nums.add(num);
            return nums.toArray(new Float[0]);
        }
        while (true) {
            // Each increment is a random value up to twice the average num/count, truncated to a
            // whole number, so it can be 0 and repeat the previous sum. The loop stops at the
            // first increment that would overshoot num, and num is then appended so the last value
            // is exact.
            float nextFloat = roundToTwoDecimals(random.nextFloat() * num * 2 / count, 2);
            if ((numtemp -= nextFloat) >= 0) {
                sum = roundToTwoDecimals(sum + nextFloat, 2);
                nums.add(sum);
            } else {
                break;
            }
        }
        nums.add(num);
        return nums.toArray(new Float[0]);
    }

    /**
     * 将浮点数取整后转为字符串，m 未使用
     */
    public static String formatNumber(float f, int m ) {
        // The cast truncates toward zero: 3.7 gives "3" and -3.7 gives "-3".
        return ((int) f) + "";
    }

    public static float roundToTwoDecimals(float f, int m ) {
        String strfloat = formatNumber(f, m);
        return Float.parseFloat(strfloat);
    }

    /**
     * 分步计算Runnable
     */
    static class NumberTickRunnable implements Runnable {

        private final TextView textView;
        private Float[] steps;
        private int index = 0;
        private long stepDelay;

        NumberTickRunnable(TextView textView, Float[] steps, long time) {
            this.textView = textView;
            this.steps = steps;
            // The total time is split evenly over the steps; 500 ms over 27 steps waits 18 ms
            // each.
            this.stepDelay = time / steps.length;
        }

        @Override
        public void run() {
            // Past the last step the runnable stops reposting, so the view keeps showing num.
            if (index > steps.length - 1) {
                textView.removeCallbacks(this);
            } else {
                textView.setText(formatNumber(steps[index++], 2));
                // Removing before reposting keeps at most one pending copy of this runnable.
                textView.removeCallbacks(this);
                textView.postDelayed(this, stepDelay);
            }
        }
    }
}
