/*
 * Measures how long pages and Activities stay shown and logs each span in milliseconds. Start
 * calls store an elapsed-realtime stamp keyed by page name or Activity instance; the matching end
 * call removes it and logs the difference, so ends must follow starts.
 */
package analytics;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面统计：记录每个页面（Activity、Fragment）从显示到离开的时长，以及每个 Activity 的停留时长，
 * 写入日志（tag AnalyticsTracker）。
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static final Map<Activity, Long> resumeTimes = new HashMap<>();

    public static void onPageStart(String pageName) {
        // Starting the same name again before its end overwrites the stamp, so only the latest
        // start is timed.
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    /**
     * A page that was never started is not logged.
     */
    public static void onPageEnd(String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            Log.i(TAG, "page " + pageName + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    public static void onResume(Activity activity) {
        resumeTimes.put(activity, SystemClock.elapsedRealtime());
    }

    public static void onPause(Activity activity) {
        Long start = resumeTimes.remove(activity);
        if (start != null) {
            Log.i(TAG, "session " + activity.getClass().getName() + " "
                    + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
