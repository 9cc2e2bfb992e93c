/*
 * Small stand-in for the Baidu push SDK (com.baidu.android.pushservice), written from the app's
 * calls to it. No push service is reached: it records whether push work is on in this process.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static boolean pushEnabled;

    public static void startWork(Context context, int loginType, String apiKey) {
        // Only sets a flag; the real SDK starts Baidu's push service.
        pushEnabled = true;
    }

    public static void stopWork(Context context) {
        pushEnabled = false;
    }

    public static boolean isPushEnabled(Context context) {
        return pushEnabled;
    }
}
