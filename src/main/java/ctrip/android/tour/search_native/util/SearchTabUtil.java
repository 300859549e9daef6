package ctrip.android.tour.search_native.util;

/**
 * Tab values of the search page.
 */
public class SearchTabUtil {

    /**
     * Tab 2 is the free-travel (自由行) tab.
     */
    public static boolean isFreeTravelTab(String tab) {
        return "2".equals(tab);
    }
}
