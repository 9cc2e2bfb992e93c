/*
 * Lets a TextView copy its text to the clipboard on a long press and confirms with a short toast.
 */
package com.telvitix.app.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 长按复制 TextView 的文字
 */
public class CopyOnLongClickUtils {

    /**
     * A long press copies the text shown at that moment to the clipboard.
     */
    public static void bindCopyOnLongClick(final TextView textView, final Activity activity) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The clipboard service comes from the activity passed in, which the listener
                // keeps for as long as the view holds it.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, textView.getText()));
                ToastHelper.showToast("已复制");
                // Returning true consumes the long press, so no context menu or click follows it.
                return true;
            }
        });
    }

    /**
     * Another name for bindCopyOnLongClick.
     */
    public static void bindCopy(TextView textView, Activity activity) {
        bindCopyOnLongClick(textView, activity);
    }
}
