/*
 * Shows a modal loading dialog with a frame animation, kept as one static instance. showLoading
 * reuses that instance while the same context is passed and rebuilds it for a different one;
 * dismissLoading stops the animation, closes the dialog and drops the instance.
 */
package com.telvitix.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telvitix.app.R;

public class LoadingDialog extends Dialog {

    /**
     * Shared by the static methods; each constructor run replaces it, so it belongs to the newest
     * dialog.
     */
    private static AnimationDrawable animationDrawable;

    /**
     * The context the cached dialog was built with, compared by reference in showLoading.
     */
    private static Context context;

    private static LoadingDialog instance;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(view);
        ImageView ivAnimation = (ImageView) view.findViewById(R.id.iv_animation);
        animationDrawable = (AnimationDrawable) ivAnimation.getBackground();
    }

    public static LoadingDialog showLoading(Context context) {

        try {
            // The old dialog is dismissed before a new one is built; if building throws, the
            // exception is printed and null is returned.
            if (instance == null || context != LoadingDialog.context) {
                dismissLoading();
                LoadingDialog.context = context;
                instance = new LoadingDialog(context);
            }

            animationDrawable.start();
            instance.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }


    public static void dismissLoading() {
        if (instance != null && instance.isShowing()) {
            try {
                animationDrawable.stop();
                instance.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the dialog was not showing, so the next showLoading builds a fresh
        // one.
        instance = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down returns false without reaching Dialog's handling; other actions go to the
        // superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
