/*
 * Static tracking helpers. The page name comes from DestinationStatLogger.getPageCode(type, null)
 * and the product line from getPageTab(type). The map helpers write these under "pagecode" and
 * "pagetab". Create, destroy and guess-like only write debug logs.
 */
package ctrip.android.tour.destination;

import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.Map;

/**
 * Tracking helpers of the destination list page. Page code and tab come from DestinationStatLogger.
 */
public class DestinationLogger {

    public static void onPageCreate(String type) {
        CTTourLogUtil.d("DestinationLogger", "onPageCreate " + getPageName(type));
    }

    public static void onPageDestroy(String type) {
        CTTourLogUtil.d("DestinationLogger", "onPageDestroy " + getPageName(type));
    }

    public static String getPageName(String type) {
        return DestinationStatLogger.getPageCode(type, null);
    }

    public static String getProductLine(String type) {
        return DestinationStatLogger.getPageTab(type);
    }

    /**
     * Writes into the caller's map in place.
     */
    public static void addPageParams(String type, Map map) {
        map.put("pagecode", getPageName(type));
    }

    public static void addSearchTypeParams(String type, Map map) {
        map.put("pagetab", getProductLine(type));
    }

    /**
     * Adds the page code and tab to the click map.
     */
    public static void logClickEvent(String type, Map map) {
        addPageParams(type, map);
        addSearchTypeParams(type, map);
    }

    public static void logClickTrace(String type, Map map) {
        // The type is ignored and the map is sent as given, so it holds the page code and tab only
        // if logClickEvent filled it first.
        CtripActionLogUtil.logTrace("c_dcitys_quick_click", map);
    }

    public static void logGuessLikeClick(String type, String keyword) {
        CTTourLogUtil.d("DestinationLogger", getPageName(type) + " guess like " + keyword);
    }
}
