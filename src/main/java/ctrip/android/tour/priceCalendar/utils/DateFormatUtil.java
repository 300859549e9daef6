package ctrip.android.tour.priceCalendar.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Date helpers of the price calendar (dates are "yyyy-MM-dd" strings). */
public class DateFormatUtil {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** The date at 00:00 of its day. */
    public static Date normalizeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Parses a "yyyy-MM-dd" date; an unreadable one gives the epoch, before today, so callers fall back to today. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(date);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    public static int daysBetween(Date start, Date end) {
        long diff = normalizeDate(end).getTime() - normalizeDate(start).getTime();
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static String addDays(String date, int days) {
        return formatDate(addDays(parseDate(date), days), DAY_PATTERN);
    }

    /** One entry per month from start to end, formatted with the pattern ("yyyy-MM" if none is given). */
    public static List<String> getMonthList(Date start, Date end, String pattern) {
        return listMonths(start, end, TextUtils.isEmpty(pattern) ? "yyyy-MM" : pattern);
    }

    private static ArrayList<String> listMonths(Date start, Date end, String pattern) {
        ArrayList<String> list = new ArrayList<>();
        if (start == null || end == null) {
            return list;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(normalizeDate(start));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(end);
        while (calendar.get(Calendar.YEAR) < last.get(Calendar.YEAR)
                || (calendar.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) <= last.get(Calendar.MONTH))) {
            list.add(format.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, 1);
        }
        return list;
    }

    public static class DateRangeUtil {
        /** The first day of each month from start to end, formatted with the pattern ("yyyy-MM-dd" if none is given). */
        public static ArrayList<String> getDateList(Date start, Date end, String pattern) {
            return listMonths(start, end, TextUtils.isEmpty(pattern) ? DAY_PATTERN : pattern);
        }
    }
}
