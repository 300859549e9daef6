/*
 * Pads a string on the left by prepending pad until it is at least length characters long, with
 * null counted as empty, so padLeft("7", 2, "0") gives "07".
 */
package ctrip.android.tour.priceCalendar.utils;

/** Left padding of date parts. */
public class PriceCalendarPadUtil {
    public static String padLeft(String value, int length, String pad) {
        StringBuilder sb = new StringBuilder(value == null ? "" : value);
        while (sb.length() < length) {
            sb.insert(0, pad);
        }
        return sb.toString();
    }
}
