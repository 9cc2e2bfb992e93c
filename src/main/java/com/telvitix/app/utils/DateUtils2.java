/*
 * Formats epoch-millisecond timestamps as text with Chinese labels and compares them with the
 * current time in the default time zone. Each formatter makes its own SimpleDateFormat, so no
 * instance is shared between threads. formatRelativeTime picks between formatTodayTime and
 * formatMonthDay by way of isSameDay, which compares local day numbers from getDayNumber.
 */
package com.telvitix.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class DateUtils2 {
    /**
     * Number of millseconds in a day.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Number of seconds in a day.
     */
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;


    /**
     * Both conditions must hold. For example, 23:30 and 00:10 the next day are only 40 minutes
     * apart, but their day numbers differ, so the result is false.
     */
    public static boolean isSameDay(long t1, long t2) {
        long diff = t1 - t2;
        return (diff < MILLIS_PER_DAY && diff > -MILLIS_PER_DAY
                && getDayNumber(t1) == getDayNumber(t2));
    }

    /**
     * Shifts the instant by the default zone's offset at that instant, daylight saving included,
     * and then counts whole days since the epoch. At UTC+8, 16:00 UTC falls on the next local day.
     */
    private static long getDayNumber(long timeUtc) {
        TimeZone localTz = TimeZone.getDefault();
        long local = timeUtc + localTz.getOffset(timeUtc);
        return local / MILLIS_PER_DAY;
    }

    public static long remainingHours(long endTime) {
        long startTime = System.currentTimeMillis();
        // Ten seconds are added to now, and the division truncates. An end 2 h 5 s away gives
        // (7,205,000 − 10,000) / 3,600,000 = 1 hour.
        long nowTime = startTime + 10000;
        return (endTime - nowTime) / 3600L / 1000L;
    }

    public static String formatHours(long time) {
        String timeString;
        // The test is equivalent to time < 24. For example, 5 gives "5小时" and 50 gives "2天2小时".
        if (time <= 24 && time != 24) {
            timeString = time % 24 + "小时";
        } else {
            timeString = time / 24 + "天" + time % 24 + "小时";
        }
        return timeString;
    }

    public static String formatDaysRoundedUp(long hours) {
        String timeString;
        if (hours <= 24 && hours != 24) {
            timeString = hours % 24 + "小时";
        } else {
            // Any value of 24 or more adds a whole day: 48 and 50 both give "3天".
            timeString = hours / 24 + 1 + "天";
        }
        return timeString;
    }


    public static boolean isExpired(long time) {
        long nowTime = System.currentTimeMillis();
        return time < nowTime || time == nowTime;
    }

    public static String formatRemaining(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        long diffTime = time - currentTimeMillis;
        // Up to and including one hour, the result is whole minutes, and beyond that it is whole
        // hours, so 90 minutes gives "1小时". A time in the past gives a negative count.
        if (diffTime <= 3600000) {
            return diffTime / 60L / 1000L + "分钟";
        } else {
            return diffTime / 3600L / 1000L + "小时";
        }
    }

    public static String formatMonthDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String timeString = sdf.format(new Date(time));
        // In the MM月dd日 layout the month is characters 0–1 and the day is characters 3–4. A
        // leading zero is dropped from each, so 03月07日 becomes 3月7日.
        String month = timeString.substring(0, 2);
        String day = timeString.substring(3, 5);
        if (month.startsWith("0")) {
            month = month.substring(1, 2);
        }
        if (day.startsWith("0")) {
            day = day.substring(1, 2);
        }
        timeString = month + "月" + day + "日";
        return timeString;
    }


    public static String formatChineseDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String timeString = sdf.format(new Date(time));
        return timeString;
    }

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String timeString = sdf.format(new Date(time));
        return timeString;
    }


    public static String formatTodayTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = sdf.format(new Date(time));
        // Characters 10–15 are the space before HH followed by HH:mm, so the result reads 今天
        // HH:mm. The date itself is not checked.
        String hourString = timeString.substring(10, 16);
        return "今天" + hourString;
    }

    /**
     * 格式化时间到分钟
     */
    public static String formatDateMinutes(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String hourString = sdf.format(new Date(time)).substring(0, 16);
        return hourString;
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = sdf.format(new Date(time));

        return timeString;
    }

    public static String formatWithPattern(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String timeString = sdf.format(new Date(time));

        return timeString;
    }

    public static String formatRelativeTime(long endTime) {
        long startTime = System.currentTimeMillis();
        String timeString = "";
        long startMillis = startTime / 1000;
        long endMillis = endTime / 1000;
        // A time more than one day in the past, counted in whole seconds, shows as month and day.
        // Anything else, including a future time, shows as today's time only when isSameDay
        // agrees.
        if (startMillis - endMillis > SECONDS_PER_DAY) {
            //昨天之前的日子
            timeString = formatMonthDay(endTime);
        } else {
            //昨天-今天
            startTime = startMillis * 1000;
            if (isSameDay(startTime, endTime)) {
                //今天
                timeString = formatTodayTime(endTime);
            } else {
                timeString = formatMonthDay(endTime);
            }
        }
        return timeString;
    }


    public static String formatMonthDayTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        String time1 = sdf.format(new Date(time));
        String month = time1.substring(0, 2);
        String day = time1.substring(3, 5);
        if (month.startsWith("0")) {
            month = month.substring(1, 2);
        }
        if (day.startsWith("0")) {
            day = day.substring(1, 2);
        }
        String timeString = time1;

        return timeString;
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
