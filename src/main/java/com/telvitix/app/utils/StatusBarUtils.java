/*
 * Paints an activity's status bar with a shaded, always opaque version of a given colour.
 */
package com.telvitix.app.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    public static class StatusBarColorer {

        /**
         * Colours the status bar (Android 5.0 and later). alpha darkens the colour by alpha/255;
         * a negative alpha lightens it. Each channel stays within 0..255.
         */
        public static void setColor(Activity activity, int color, int alpha) {
            if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            Window window = activity.getWindow();
            // The translucent flag must be cleared and the bar-background flag set, or the window
            // does not paint the colour passed to setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor(color, alpha));
        }

        public static void apply(Activity activity, int color, int alpha) {
            setColor(activity, color, alpha);
        }

        /**
         * Each channel is multiplied by 1 - alpha/255, and the result is opaque whatever the alpha
         * byte of color. For example, 0xFF3366 with alpha 51 gives a factor of 0.8 and the result
         * 0xFFCC2952.
         */
        private static int statusColor(int color, int alpha) {
            float a = 1 - alpha / 255f;
            int red = channel(((color >> 16) & 0xff) * a);
            int green = channel(((color >> 8) & 0xff) * a);
            int blue = channel((color & 0xff) * a);
            return 0xff << 24 | red << 16 | green << 8 | blue;
        }

        private static int channel(float value) {
            // Adding 0.5 rounds to the nearest value. The clamp matters for a negative alpha; for
            // example, -255 doubles each channel.
            return Math.max(0, Math.min(255, (int) (value + 0.5f)));
        }
    }
}
