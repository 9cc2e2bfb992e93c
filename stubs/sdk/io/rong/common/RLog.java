/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * RLog: the SDK's log helper; writes to the Android log.
 */
package io.rong.common;

import android.util.Log;

public class RLog {

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
