/*
 * Checks DateUtils against the system clock: the current day's bounds as formatted strings, and
 * each recent-range start or ago-string within a tolerance of its expected offset from now.
 */
package com.pritevo.smartretail.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilsTest {

    private static final long HOUR = 3600 * 1000L;

    @Test
    public void todayRunsFromMidnightToLastSecond() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Bounds are compared through getDateTimeStr, so its output must have the yyyy-MM-dd
        // HH:mm:ss shape.
        assertEquals(today + " 00:00:00", DateUtils.getDateTimeStr(DateUtils.getCurrentDayStartTime()));
        assertEquals(today + " 23:59:59", DateUtils.getDateTimeStr(DateUtils.getCurrentDayEndTime()));
    }

    @Test
    public void recentRangesStartTheRightDistanceBeforeNow() throws Exception {
        long now = System.currentTimeMillis();
        assertNear(now - 24 * HOUR, DateUtils.getLastDayTime().getTime(), HOUR);
        assertNear(now - 7 * 24 * HOUR, DateUtils.getRecent7daysTime().getTime(), HOUR);
        // Month-based ranges get wider tolerances because months differ in length: one month spans
        // 28 to 31 days, within 2 days of 30.
        assertNear(now - 30 * 24 * HOUR, DateUtils.getRecent1monthTime().getTime(), 2 * 24 * HOUR);
        assertNear(now - 91 * 24 * HOUR, DateUtils.getRecent3monthTime().getTime(), 3 * 24 * HOUR);
        assertNear(now - 182 * 24 * HOUR, DateUtils.getRecent6monthTime().getTime(), 4 * 24 * HOUR);
        assertNear(now - 365 * 24 * HOUR, DateUtils.getRecent1yearTime().getTime(), 2 * 24 * HOUR);

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The ago-strings are parsed at seconds precision, so 5 s covers the rounding and the gap
        // between the two clock reads.
        assertNear(now - 5 * 60 * 1000L, f.parse(DateUtils.get5MinutesAgo()).getTime(), 5000);
        assertNear(now - HOUR, f.parse(DateUtils.get1HoursAgo()).getTime(), 5000);
        assertNear(now - 6 * HOUR, f.parse(DateUtils.get6HoursAgo()).getTime(), HOUR + 5000);
        assertNear(now, f.parse(DateUtils.getCurrentDateTime()).getTime(), 5000);
    }

    /**
     * Fails with both instants shown when they differ by more than tolerance milliseconds; a
     * difference exactly equal to the tolerance passes.
     */
    private static void assertNear(long expected, long actual, long tolerance) {
        assertTrue("expected about " + new Date(expected) + " but was " + new Date(actual),
                Math.abs(expected - actual) <= tolerance);
    }
}
