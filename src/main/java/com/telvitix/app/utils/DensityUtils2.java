/*
 * Turns dp and sp sizes into pixels using display metrics, gives an activity's display width and
 * height in pixels, and reads an input stream into a string. The dp conversions that take a
 * context use that context's resources, and those without one use the system's. Both kinds meet in
 * one private method, where the rounding happens.
 */
package com.telvitix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * dp、sp 与 px 的转换，屏幕尺寸
 *
 * The callers use several names for the same conversion; each name below goes through dp2px or
 * sp2px.
 */
public class DensityUtils2 {

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        return dp2px(context.getResources().getDisplayMetrics(), dpValue);
    }

    /**
     * Without a context the system display metrics are used.
     */
    public static int dp2px(float dpValue) {
        // System metrics come from the system's own resources, so the result can differ from the
        // context version when the app's configuration differs.
        return dp2px(Resources.getSystem().getDisplayMetrics(), dpValue);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at density
     * 2.75 is 27.5, plus 0.5 gives 28. For negative input the cast truncates toward zero, so -10dp
     * gives -27.
     */
    private static int dp2px(DisplayMetrics metrics, float dpValue) {
        return (int) (dpValue * metrics.density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dp(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dp2px(dpValue);
    }

    public static int dpToPxRounded(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * sp 转 px, for Paint.setTextSize.
     */
    public static float sp2px(Context context, float spValue) {
        // The result is not rounded. scaledDensity includes the user's font size setting, so 14sp
        // at density 3 with font scale 1.15 is about 48.3 pixels.
        return spValue * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float spToPx(Context context, float spValue) {
        return sp2px(context, spValue);
    }

    public static float toPx(Context context, float spValue) {
        return sp2px(context, spValue);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenH(Activity activity) {
        return getScreenHeight(activity);
    }

    /**
     * Reads the stream to the end as UTF-8 text and closes it.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        // Copies up to 4096 bytes at a time into memory until read returns -1. The stream is
        // closed in finally even when a read throws, and decoding happens only once the whole
        // content has been read.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return out.toString("UTF-8");
    }
}
