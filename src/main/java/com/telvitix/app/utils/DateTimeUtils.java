package com.telvitix.app.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends DateUtils so its constants and helpers are reachable through this class.
 */
public class DateTimeUtils extends DateUtils {

    /**
     * 时间单位枚举
     */
    public enum DateUnit {
        Second, Minute, Hour, Day
    }

    /**
     * 获取两个日期之差的秒部分
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 秒
     */
    public static long diffSeconds(Date startDate, Date endDate) {
        return diffInUnit(startDate, endDate, DateUnit.Second);
    }

    /**
     * 获取两个日期之差的分钟部分
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 分钟数
     */
    public static long diffMinutes(Date startDate, Date endDate) {
        return diffInUnit(startDate, endDate, DateUnit.Minute);
    }

    /**
     * 根据两个日期，计算其中间差的小时部分（不含整天）
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 小时数
     */
    public static long diffHours(Date startDate, Date endDate) {
        return diffInUnit(startDate, endDate, DateUnit.Hour);
    }

    /**
     * 根据两个日期，计算其中间差了多少天
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 天数
     */
    public static long diffDays(Date startDate, Date endDate) {
        return diffInUnit(startDate, endDate, DateUnit.Day);
    }

    /**
     * 获取两个日期之差的秒部分
     *
     * @param startTimeMillis 开始日期
     * @param endTimeMillis   结束日期
     * @return 秒
     */
    public static long diffSeconds(long startTimeMillis, long endTimeMillis) {
        return diffInUnit(startTimeMillis, endTimeMillis, DateUnit.Second);
    }

    /**
     * 获取两个日期之差的分钟部分
     *
     * @param startTimeMillis 开始日期
     * @param endTimeMillis   结束日期
     * @return 分钟数
     */
    public static long diffMinutes(long startTimeMillis, long endTimeMillis) {
        return diffInUnit(startTimeMillis, endTimeMillis, DateUnit.Minute);
    }

    /**
     * 根据两个日期，计算其中间差的小时部分（不含整天）
     *
     * @param startTimeMillis 开始日期
     * @param endTimeMillis   结束日期
     * @return 小时数
     */
    public static long diffHours(long startTimeMillis, long endTimeMillis) {
        return diffInUnit(startTimeMillis, endTimeMillis, DateUnit.Hour);
    }

    /**
     * 根据两个日期，计算其中间差了多少天
     *
     * @param startTimeMillis 开始日期
     * @param endTimeMillis   结束日期
     * @return 天数
     */
    public static long diffDays(long startTimeMillis, long endTimeMillis) {
        return diffInUnit(startTimeMillis, endTimeMillis, DateUnit.Day);
    }

    /**
     * 根据两个日期，计算其中间差的天数或小时、分钟、秒部分
     * 如果其中没有差满一个单位，则返回0
     *
     * @param startTimeMillis 开始日期
     * @param endTimeMillis   结束日期
     * @param dateUnit        枚举
     * @return 单位差额
     */
    public static long diffInUnit(long startTimeMillis, long endTimeMillis, DateUnit dateUnit) {
        return diffInUnit(new Date(startTimeMillis), new Date(endTimeMillis), dateUnit);
    }

    /**
     * 根据两个日期，计算其中间差的天数或小时、分钟、秒部分
     * 如果其中没有差满一个单位，则返回0
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param mode      枚举
     * @return 单位差额
     */
    public static long diffInUnit(Date startDate, Date endDate, DateUnit mode) {
        // Each unit is the remainder after the larger units, not the total. A 90-minute gap gives
        // Hour 1 and Minute 30, so diffMinutes returns 30.
        long[] different = diffParts(startDate, endDate);
        // Index order is Day, Hour, Minute, Second. Any mode other than Minute, Hour or Day falls
        // to index 3. mode must be non-null.
        return mode.equals(DateUnit.Minute) ? different[2] : mode.equals(DateUnit.Hour) ? different[1] : mode.equals(DateUnit.Day) ? different[0] : different[3];
    }

    /**
     * 根据两个日期，计算其中间差的 分别为 Day,Hour,Minute,Second 数组
     *
     * @return 以Day,Hour,Minute,Second为顺序的数组
     */
    public static long[] diffParts(Date startDate, Date endDate) {
        // Negative when endDate is before startDate. The parts then come out negative too, because
        // Java division and remainder keep the dividend's sign.
        long diffInMilliSeconds = endDate.getTime() - startDate.getTime();
        return splitDuration(diffInMilliSeconds);
    }

    /**
     * 将毫秒数拆分为 Day,Hour,Minute,Second 数组
     */
    public static long[] splitDuration(long differentMilliSeconds) {
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        // Example: 90,061,000 ms splits into 1 day (86,400,000), then 3,661,000 gives 1 h, then
        // 61,000 gives 1 min, then 1,000 gives 1 s. Milliseconds below a second are dropped.
        long elapsedDays = differentMilliSeconds / daysInMilli;
        differentMilliSeconds = differentMilliSeconds % daysInMilli;
        long elapsedHours = differentMilliSeconds / hoursInMilli;
        differentMilliSeconds = differentMilliSeconds % hoursInMilli;
        long elapsedMinutes = differentMilliSeconds / minutesInMilli;
        differentMilliSeconds = differentMilliSeconds % minutesInMilli;
        long elapsedSeconds = differentMilliSeconds / secondsInMilli;
        return new long[]{elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds};
    }

    /**
     * 获取某个月的天数
     *
     * @param month 获取的月份1~12
     * @return 该月的天数
     */
    public static int daysInMonth(int month) {
        // A year of 0 means no year was given, so February returns 29.
        return daysInMonth(0, month);
    }

    /**
     * 获取某个月的天数
     *
     * @param year  获取的月所在的年份
     * @param month 获取的月份1~12
     * @return 该月的天数
     */
    public static int daysInMonth(int year, int month) {
        String[] bigMonths = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] littleMonths = new String[]{"4", "6", "9", "11"};
        List<String> bigList = Arrays.asList(bigMonths);
        List<String> littleList = Arrays.asList(littleMonths);

        // Months are compared as strings. Any value outside 1–12 falls through to the February
        // branch.
        if (bigList.contains(String.valueOf(month)))
            return 31;
        else if (littleList.contains(String.valueOf(month)))
            return 30;
        else {
            if (year <= 0)//未指定年份
                return 29;
            // Gregorian leap rule: 2000 gives 29, 1900 gives 28, 2024 gives 29.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
                return 29;
            else
                return 28;
        }
    }

    @android.support.annotation.NonNull
    public static String padTwoDigits(int number) {
        // 7 becomes "07" and 12 stays "12".
        return number < 10 ? "0" + number : "" + number;
    }

    /**
     * 是否为今天
     */
    public static boolean isToday(Date date) {
        if (date == null)
            throw new IllegalArgumentException("date is null");
        // Both calendars use the default time zone, so "today" means the device's local day.
        Calendar nowCalendar = Calendar.getInstance();
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(date);
        // ERA and YEAR are compared too, because DAY_OF_YEAR alone repeats every year.
        boolean isSameDate = (nowCalendar.get(Calendar.ERA) == newCalendar.get(Calendar.ERA) && //
                nowCalendar.get(Calendar.YEAR) == newCalendar.get(Calendar.YEAR) && //
                nowCalendar.get(Calendar.DAY_OF_YEAR) == newCalendar.get(Calendar.DAY_OF_YEAR));
        return isSameDate;
    }

    /**
     * 将字符串按指定格式转换为java.util.Date，失败时返回null
     */
    public static Date parseDate(String dateStr, String dataFormat) {
        Date date = null;
        try {
            // SimpleDateFormat is not thread-safe; a per-call instance keeps this usable from any
            // thread. It uses the default locale and time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat(dataFormat);
            // Lenient by default: out-of-range fields roll over instead of failing, and text after
            // the matched prefix is ignored.
            Date parsedDate = dateFormat.parse(dateStr);
            date = new Date(parsedDate.getTime());
        } catch (Exception ex) {
            // discard invalid string
        }
        // Null for a null or unparsable string or an invalid pattern; every exception is
        // swallowed.
        return date;
    }

    /**
     * Expects a 24-hour "yyyy-MM-dd HH:mm:ss" string.
     */
    public static Date parseDefaultDate(String dateStr) {
        return parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

}
