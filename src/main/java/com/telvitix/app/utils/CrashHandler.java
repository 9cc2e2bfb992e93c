/*
 * Handles uncaught exceptions by showing a crash toast and then ending the process with
 * System.exit(0). The previous default handler is kept, but it is only called when no toast was
 * started, which here happens only for a null throwable.
 */
package com.telvitix.app.utils;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.telvitix.app.base.BaseApplication;

//继承Thread.UncaughtExceptionHandler
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    BaseApplication application;
    // 声明一个Thread.UncaughtExceptionHandler对象
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    public static final String TAG = "CatchExcep";

    //构造函数，参数是应用程序对象，用于显示吐司
    public CrashHandler(BaseApplication application) {
        this.application = application;
    }

    //当UncaughtException发生时会转入该重写的方法来处理
    public void uncaughtException(Thread t, Throwable e) {
        //弹出提示程序crash的吐司
        //判断程序是否能显示吐司
        if (!showCrashToast(e) && defaultHandler != null) {
            // Reached only when the throwable is null and a previous handler exists.
            defaultHandler.uncaughtException(t, e);
        } else {
            // Sleep一会后结束程序
            try {
                // Gives the toast thread about a second to display before the process is ended.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Log.e(TAG, "error : ", ex);
            }
            Log.d(TAG, "uncaughtException: ");
            System.exit(0);
        }
    }

    //弹出提示程序crash的吐司
    private boolean showCrashToast(Throwable ex) {
        if (ex == null) {
            //说明程序没有异常
            return false;
        }
        //创建一个线程显示吐司
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on its thread; loop() then keeps this thread serving the
                // toast until System.exit ends the process.
                Looper.prepare();
                Toast.makeText(application.getApplicationContext(), "很抱歉,程序出现异常,即将重启.", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        return true;
    }
}
