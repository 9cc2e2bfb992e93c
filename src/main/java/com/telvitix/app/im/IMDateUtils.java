/*
 * Formats a message time for chat lists and bubbles. The shorter pattern is chosen for times on
 * the current day.
 */
package com.telvitix.app.im;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 消息时间的显示格式
 */
public class IMDateUtils {

    /**
     * Today's messages show the time only; older ones the date and the time.
     */
    public static String getConversationFormatDate(long time, Context context) {
        // DateUtils.isToday compares against the device's current day. A message from 09:05 today
        // shows "09:05", and one from an earlier day also shows its year, month and day.
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        // A new SimpleDateFormat is built on every call, so no formatter is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
