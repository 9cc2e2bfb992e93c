/*
 * Shows short toasts in two styles. Static methods make a standard toast with the application
 * context, and one of them schedules it through ThreadUtils.runOnMainThread. A lazily created
 * instance reuses one custom-layout toast, shows it only while AppPrefs.isAppInForeground reports
 * true, and builds its view from the top-page context on first use.
 */
package com.telvitix.app.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitix.app.R;

public class ToastHelper {
    public static void showToast(String content){
        // Toast.makeText needs a thread with a Looper, so call this from the main thread or use
        // showToastAsync.
        Toast.makeText(AppPrefs.getAppContext(),content, Toast.LENGTH_SHORT).show();
    }

    public static void showToastAsync(final String content){
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // content is final so the anonymous Runnable can capture it for the later run.
                Toast.makeText(AppPrefs.getAppContext(),content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static  ToastHelper instance = null;

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    /**
     * Static and shared by every call, so the context and view from the first showCustomToast stay
     * in use, and later calls only change the text.
     */
    private static Toast toast;

    public void showCustomToast(String text) {
        // Returns without showing anything while the app is not in the foreground.
        if(AppPrefs.isAppInForeground()) {
            if (toast == null) {
                toast = new Toast(AppPrefs.getTopActivityContext());
                // 显示时间
                toast.setDuration(Toast.LENGTH_SHORT);
                View contextView = LayoutInflater.from(AppPrefs.getTopActivityContext()).inflate(R.layout.eplay_toast, null);
                TextView textV = (TextView) contextView
                        .findViewById(R.id.textView1);
                // 显示内容
                textV.setText(text);
                toast.setView(contextView);
            } else {
                // Reuses the layout inflated on first use and only replaces the text in textView1.
                TextView textV = (TextView) toast.getView().findViewById(
                        R.id.textView1);
                textV.setText(text);
            }
            toast.show();
        }
    }
}
