package ctrip.android.tour.priceCalendar.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date parsing that gives null instead of failing, and month lengths. */
public class DateFormatUtil2 {
    public static Date parseDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /** The last day of the month, as a day-of-month string ("28" … "31"). */
    public static String formatMonthDay(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
        calendar.set(Calendar.MONTH, Integer.parseInt(month.trim()) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
