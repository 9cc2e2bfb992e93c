/*
 * Gives static helpers for dp-to-pixel conversion and for showing or hiding the soft keyboard
 * through InputMethodManager. Each keyboard call gets the manager from the application context, so
 * the context passed in only has to be non-null. Methods that take a context or dialog plus a view
 * return without effect when either is null.
 */
package com.telvitix.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘管理类
 */
public class KeyboardHelper {
    private KeyboardHelper() {
        // Throwing here blocks instantiation even through reflection, so the class is used only
        // through its static methods.
        throw new AssertionError();
    }
    /**
     * dp和pixel转换
     *
     * @param dipValue dp值
     * @return 像素值
     */
    public static float dpToPx(Context context, float dipValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by the 160 dpi baseline gives the scale: at 480 dpi, 10 dp becomes
        // 3.0 × 10 = 30 px.
        return (metrics.densityDpi / 160f) * dipValue;
    }

    /**
     * 显示软键盘
     *
     * @param context
     * @param editText
     */
    public static void showKeyboard(final Context context, final EditText editText) {
        if(context == null || editText == null){
            return;
        }
        // SHOW_IMPLICIT asks for the keyboard without forcing it to appear.
        getInputMethodManager(context.getApplicationContext())
                    .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * 显示dialog时聚焦输入框并弹出键盘
     *
     * @param dialog
     * @param editText
     */
    public static void focusInputInDialog(final Dialog dialog, final EditText editText) {
        if(dialog == null || editText == null){
            return;
        }
        // Setting the window's soft-input state to visible and then focusing the field makes the
        // keyboard come up together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.requestFocus();
    }
    /**
     * 隐藏软键盘
     *
     * @param context
     * @param editText
     */
    public static void hideKeyboard(final Context context, final View editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager imm = getInputMethodManager(context.getApplicationContext());
        // The view's window token picks the window whose keyboard is hidden; 0 passes no extra
        // flags.
        imm.hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     */
    public static void hideKeyboard(final android.app.Activity context) {
        // The focused view supplies the window token; with no focused view, nothing is hidden.
        View view = context.getCurrentFocus();
        if (view != null) {
            hideKeyboard(context, view);
        }
    }

    private static InputMethodManager getInputMethodManager(final Context context) {
        return (InputMethodManager) context.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
