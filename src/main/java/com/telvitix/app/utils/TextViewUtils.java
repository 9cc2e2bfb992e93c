package com.telvitix.app.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * TextView 设置文字
 */
public class TextViewUtils {

    /**
     * A null view is skipped and null text shows as empty.
     */
    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    public static void setTextSafe(TextView textView, String text) {
        setText(textView, text);
    }
}
