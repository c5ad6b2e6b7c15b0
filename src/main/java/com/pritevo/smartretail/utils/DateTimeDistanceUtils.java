/*
 * Counts the whole minutes between two millisecond timestamps.
 */
package com.pritevo.smartretail.utils;

/**
 * 两个时间点之间的距离
 */
public class DateTimeDistanceUtils {

    /** 从fromMs到toMs相差的整分钟数(毫秒时间戳，不足一分钟舍去) */
    public static int getMinutesTimeDistance(long fromMs, long toMs) {
        // Division truncates toward zero: 119999 ms gives 1, and -90000 ms gives -1.
        return (int) ((toMs - fromMs) / (60 * 1000));
    }
}
