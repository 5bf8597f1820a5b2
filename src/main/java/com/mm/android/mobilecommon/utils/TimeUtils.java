package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats, parses and converts times: Dates, Calendars, the device SDK's NET_TIME (local wall
 * time of the device), millisecond and second stamps.
 */
public class TimeUtils {

    private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] WEEKS = {"1st", "2nd", "3rd", "4th", "Last"};

    public static SimpleDateFormat getDateFormatWithUS(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static String Date2String(Date date, String pattern) {
        return date == null ? "" : getDateFormatWithUS(pattern).format(date);
    }

    public static String date2String(Date date, String pattern) {
        return Date2String(date, pattern);
    }

    public static String long2String(long millis, String pattern) {
        return getDateFormatWithUS(pattern).format(new Date(millis));
    }

    public static String long2String(long millis) {
        return long2String(millis, FULL_FORMAT);
    }

    /** Parses the text; null when it does not match the pattern. */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return getDateFormatWithUS(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date string2Date(String text, String pattern) {
        return stringToDate(text, pattern);
    }

    /** Seconds since 1970 of the text, or 0 when it does not match the pattern. */
    public static long changeTimeStrToStamp(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? 0 : date.getTime() / 1000;
    }

    /** Milliseconds of a "MM-dd HH:mm" time (within 1970), or 0 when it does not match. */
    public static long changeDateToUnix(String text) {
        Date date = stringToDate(text, "MM-dd HH:mm");
        return date == null ? 0 : date.getTime();
    }

    public static String getNowDate() {
        return getDateFormatWithUS(FULL_FORMAT).format(new Date());
    }

    /** The current time written through a format with six int places: year to second. */
    public static String changeTimeFormat(String format) {
        Calendar now = Calendar.getInstance();
        return String.format(Locale.US, format, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND));
    }

    public static Calendar date2Calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar Date2Calendar(Date date) {
        return date2Calendar(date);
    }

    public static Date addDate(Date date, int field, int amount) {
        Calendar calendar = date2Calendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** 00:00:00 of the date's day. */
    public static Date getBeginDate(Date date) {
        Calendar calendar = date2Calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** 23:59:59 of the date's day. */
    public static Date getEndDate(Date date) {
        Calendar calendar = date2Calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isTodayOrAfter(Calendar calendar) {
        return !calendar.getTime().before(getBeginDate(new Date()));
    }

    public static boolean isBeforeToday(Calendar calendar) {
        return !isTodayOrAfter(calendar);
    }

    private static int monthIndex(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    public static boolean isCurrentMonthOrLater(Calendar calendar) {
        return monthIndex(calendar) >= monthIndex(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrBefore(Calendar calendar) {
        return monthIndex(calendar) <= monthIndex(Calendar.getInstance());
    }

    /** The phone's offset from UTC in seconds, summer time included. */
    public static int getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** The phone's standard offset from UTC in whole hours. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
    }

    /** A local time in ms moved by the phone's offset, so that it reads as the same time in UTC. */
    public static long change2UTC(long millis) {
        return millis - TimeZone.getDefault().getOffset(millis);
    }

    /** The time of a cloud request: the ms time written in UTC, "yyyy-MM-dd HH:mm:ss". */
    public static String getNewRequestTime(long millis) {
        SimpleDateFormat format = getDateFormatWithUS(FULL_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static long milli2Second(long millis) {
        return millis / 1000;
    }

    /** A duration in seconds as "HH:mm:ss". */
    public static String change2TotalTime(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** A record length in seconds as "HH:mm:ss". */
    public static String coverLongTimeToStr(long seconds) {
        return change2TotalTime(seconds);
    }

    /** The ms time written with todayPattern today, yearPattern earlier this year, else otherPattern. */
    public static String displayTime(Context context, long millis, String todayPattern, String yearPattern, String otherPattern) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = otherPattern;
        } else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = todayPattern;
        } else {
            pattern = yearPattern;
        }
        return long2String(millis, pattern);
    }

    /**
     * A summer-time rule "month-week-weekday HH:mm[:ss]" in numbers (week 1..5, 5 the last;
     * weekday 0 Sunday) written in words, e.g. "3-2-0 02:00" as "Mar 2nd Sun 02:00". A text of
     * another form comes back as it is.
     */
    public static String changeNumStrToEngStr(String rule) {
        if (rule == null) {
            return "";
        }
        String[] dateAndTime = rule.trim().split(" ");
        String[] parts = dateAndTime[0].split("-");
        try {
            int month = Integer.parseInt(parts[0]);
            int week = Integer.parseInt(parts[1]);
            int weekday = Integer.parseInt(parts[2]);
            String time = dateAndTime.length > 1 ? dateAndTime[1] : "00:00";
            if (time.length() > 5) {
                time = time.substring(0, 5);
            }
            return MONTHS[month - 1] + " " + WEEKS[week - 1] + " " + WEEKDAYS[weekday] + " " + time;
        } catch (RuntimeException e) {
            return rule;
        }
    }

    public static NET_TIME toNetTime(int year, int month, int day, int hour, int minute, int second) {
        NET_TIME time = new NET_TIME();
        time.dwYear = year;
        time.dwMonth = month;
        time.dwDay = day;
        time.dwHour = hour;
        time.dwMinute = minute;
        time.dwSecond = second;
        return time;
    }

    public static NET_TIME Calendar2NetTime(Calendar calendar) {
        return toNetTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public static NET_TIME Date2NetTime(Date date) {
        return Calendar2NetTime(date2Calendar(date));
    }

    private static Calendar netTimeToCalendar(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        return calendar;
    }

    public static Date NetTimeToData(NET_TIME time) {
        return netTimeToCalendar(time).getTime();
    }

    public static Date NetTime2DateEX(NET_TIME time) {
        return NetTimeToData(time);
    }

    public static Date NetTimeToDataEXComplete(NET_TIME time) {
        return NetTimeToData(time);
    }

    /** Seconds since 1970 of the device time, read in the phone's zone. */
    public static long NetTimeToSecode(NET_TIME time) {
        return netTimeToCalendar(time).getTimeInMillis() / 1000;
    }

    /** Negative, zero or positive as first is before, equal to or after second. */
    public static int compareNetTime(NET_TIME first, NET_TIME second) {
        return Long.compare(NetTimeToSecode(first), NetTimeToSecode(second));
    }

    /** A time section of a schedule as "HH:mm:ss-HH:mm:ss". */
    public static String TimeSetionToString(CFG_TIME_SECTION section) {
        return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour, section.nBeginMin,
                section.nBeginSec, section.nEndHour, section.nEndMin, section.nEndSec);
    }
}
