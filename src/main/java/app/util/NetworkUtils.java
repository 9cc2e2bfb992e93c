/*
 * Reports whether the device has a usable network, reading the active network from the
 * ConnectivityManager of the application context. Both checks answer false when there is no active
 * network.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvitix.app.base.BaseApplication;

/**
 * 网络状态：读当前活动网络。
 */
public class NetworkUtils {

    /**
     * Needs BaseApplication.appContext to be set before any call.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * 有可用的网络（可能还在连接中）。
     */
    public static boolean isAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 网络已连接，可以传输数据。
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
