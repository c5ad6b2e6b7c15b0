/*
 * Computes query range start points from the device clock in the default time zone and formats
 * them as "yyyy-MM-dd HH:mm:ss". The "recent" methods subtract from now through before(), which
 * keeps the time of day. The "current day" methods set the clock fields on today's date instead.
 * Each call reads the clock afresh, so two separate calls can differ by the time that passed
 * between them.
 */
package com.pritevo.smartretail.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 查询用的时间范围，字符串格式统一为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

    /**
     * date2String builds a new SimpleDateFormat from this pattern on each call, because
     * SimpleDateFormat must not be shared across threads.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 今天 00:00:00 */
    public static Date getCurrentDayStartTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 今天 23:59:59 */
    public static Date getCurrentDayEndTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // Second precision matches the format, so the string reads "yyyy-MM-dd 23:59:59".
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 最近1天的起点：现在往前24小时 */
    public static Date getLastDayTime() {
        return before(Calendar.DAY_OF_MONTH, 1);
    }

    /** 最近7天的起点：现在往前7天 */
    public static Date getRecent7daysTime() {
        return before(Calendar.DAY_OF_MONTH, 7);
    }

    public static Date getRecent1monthTime() {
        // Calendar.add clamps the day of month: one month back from 31 March lands on the last day
        // of February, at the same time of day.
        return before(Calendar.MONTH, 1);
    }

    public static Date getRecent3monthTime() {
        return before(Calendar.MONTH, 3);
    }

    public static Date getRecent6monthTime() {
        return before(Calendar.MONTH, 6);
    }

    public static Date getRecent1yearTime() {
        // One year back from 29 February gives 28 February.
        return before(Calendar.YEAR, 1);
    }

    public static String get5MinutesAgo() {
        return date2String(before(Calendar.MINUTE, 5));
    }

    public static String get1HoursAgo() {
        // Hours subtract across midnight: at 00:30, one hour back is 23:30 on the previous day.
        return date2String(before(Calendar.HOUR_OF_DAY, 1));
    }

    public static String get6HoursAgo() {
        return date2String(before(Calendar.HOUR_OF_DAY, 6));
    }

    /** 当前时间字符串 */
    public static String getCurrentDateTime() {
        return date2String(new Date());
    }

    public static String getDateTimeStr(Date dateTime) {
        return date2String(dateTime);
    }

    public static String date2String(Date date) {
        // Uses the default locale and time zone. A null date throws.
        return new SimpleDateFormat(PATTERN).format(date);
    }

    private static Date before(int field, int amount) {
        Calendar c = Calendar.getInstance();
        // Negates amount, so callers pass a positive count. At 10:15, before(MINUTE, 5) returns
        // 10:10.
        c.add(field, -amount);
        return c.getTime();
    }

    /** 调试用：打印各时间范围的起点 */
    public static void main(String[] args) {
        System.out.println("今天: " + getDateTimeStr(getCurrentDayStartTime()) + " ~ " + getDateTimeStr(getCurrentDayEndTime()));
        System.out.println("最近7天: " + getDateTimeStr(getRecent7daysTime()));
        System.out.println("最近1个月: " + getDateTimeStr(getRecent1monthTime()));
        System.out.println("最近3个月: " + getDateTimeStr(getRecent3monthTime()));
        System.out.println("最近6个月: " + getDateTimeStr(getRecent6monthTime()));
        System.out.println("最近1年: " + getDateTimeStr(getRecent1yearTime()));
    }
}
