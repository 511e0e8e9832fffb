package com.cyvanix.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text and back. A day is written "yyyy-MM-dd" (getNowDate, toTime).
 */
public class DateTimeUtil {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static String getDateStrByPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getNowDateStrByPattern(String pattern) {
        return getDateStrByPattern(new Date(), pattern);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getNowDate() {
        return getNowDateStrByPattern(DAY_PATTERN);
    }

    /** The start (00:00 local time) of a "yyyy-MM-dd" day in ms, or -1 when the text is no such day. */
    public static long toTime(String day) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.getDefault());
        format.setLenient(false);
        try {
            return format.parse(day).getTime();
        } catch (ParseException e) {
            LogUtil.exception(e);
            return -1;
        }
    }

    public static long getNowTimeMilliseconds() {
        return System.currentTimeMillis();
    }

    /** The date that str gives in pattern, or null when it does not parse. */
    public static Date getDateByStr(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            LogUtil.exception(e);
            return null;
        }
    }
}
