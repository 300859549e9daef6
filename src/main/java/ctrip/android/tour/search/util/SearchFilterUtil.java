/*
 * Splits a search URL's filter string into parts on '|' and then into a type and value on the
 * first ':', and sets each part on the sender. Sort, price range, date range and promotion have
 * their own setters. Any other type becomes a list of option keys. A malformed part is logged and
 * skipped, and parsing continues with the next part.
 */
package ctrip.android.tour.search.util;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.tour.search.requestmodel.ParameterItem;
import ctrip.android.tour.search.sender.SearchSender;
import ctrip.foundation.util.LogUtil;

/**
 * Puts the "filter" parameter of a search URL (the form Filtered.getFilterParame writes, e.g.
 * "l:2|u:3,4|s:5|pr:100-500|dt:2026-01-01~2026-01-31|pm:1") into a sender's chosen filter.
 */
public class SearchFilterUtil {

    /**
     * The sender is changed in place. A null filter leaves it untouched.
     */
    public static void applyFilter(String filter, SearchSender sender) {
        if (filter == null) {
            return;
        }
        // The bar is escaped because split takes a regular expression, and an unescaped '|' would
        // split between every character.
        for (String part : filter.split("\\|")) {
            int colon = part.indexOf(':');
            // Skips parts with no colon (index -1) and parts with an empty type (index 0). For
            // example, "abc" and ":5" are both ignored.
            if (colon <= 0) {
                continue;
            }
            String type = part.substring(0, colon);
            String value = part.substring(colon + 1);
            try {
                if ("s".equals(type)) {
                    sender.setSort(Integer.parseInt(value));
                } else if ("pr".equals(type)) {
                    // "100-500" gives setPrice(100, 500). "-500" gives (null, 500), an open lower
                    // bound. A value without '-' makes substring(0, -1) throw, and the part is
                    // then skipped by the catch.
                    int dash = value.indexOf('-');
                    sender.setPrice(toInteger(value.substring(0, dash)), toInteger(value.substring(dash + 1)));
                } else if ("dt".equals(type)) {
                    int tilde = value.indexOf('~');
                    String begin = value.substring(0, tilde);
                    String end = value.substring(tilde + 1);
                    // An empty side leaves that date unset. For example, "~2026-01-31" sets only
                    // the end date.
                    if (begin.length() > 0) {
                        sender.setBeginDate(begin);
                    }
                    if (end.length() > 0) {
                        sender.setEndDate(end);
                    }
                } else if ("pm".equals(type)) {
                    sender.setPromotion(Integer.valueOf(value));
                } else {
                    // Option texts are filled in when the filters of the first result arrive.
                    List<ParameterItem> items = new ArrayList<ParameterItem>();
                    // "u:3,4" gives the keys "3" and "4". Empty keys from ",," or a trailing comma
                    // are dropped.
                    for (String key : value.split(",")) {
                        if (key.length() > 0) {
                            items.add(new ParameterItem(key, null));
                        }
                    }
                    sender.setFiltered(type, items);
                }
            } catch (RuntimeException e) {
                LogUtil.e("filter part not read: " + part);
            }
        }
    }

    private static Integer toInteger(String value) {
        // An empty string maps to null, which stands for an open bound of the price range.
        return value.length() == 0 ? null : Integer.valueOf(value);
    }
}
