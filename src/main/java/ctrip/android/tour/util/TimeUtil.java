/*
 * Returns the current epoch time in milliseconds, and tests whether two instants fall on the same
 * calendar day in the default time zone by comparing day indexes shifted by the zone offset.
 */
package ctrip.android.tour.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    public static final long MILLIS_IN_DAY = 86400000L;
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;

    public static long getMillis() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDayOfMillis(long ms1, long ms2) {
        final long interval = ms1 - ms2;
        // Instants a full day or more apart are rejected before the day indexes are computed.
        return interval < MILLIS_IN_DAY
                && interval > -1 * MILLIS_IN_DAY
                && getDayIndex(ms1) == getDayIndex(ms2);
    }

    // number of whole days since the epoch in the default time zone
    private static long getDayIndex(long ms) {
        TimeZone tz = TimeZone.getDefault();
        // With a +8 hour offset, 57600000 plus 28800000 gives 86400000, which is day index 1.
        return (ms + tz.getOffset(ms)) / MILLIS_IN_DAY;
    }
}
