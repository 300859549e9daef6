package ctrip.android.tour.search.util;

/**
 * Search types ("searchtype" in the list URL) and result tabs ("tab"). Types: "all" general search
 * (tab 126), "tour" group tours (64), "diy" free travel (2), "around" channel search, "local"
 * local travel (512).
 */
public class SearchTypeUtil {

    public static boolean isGeneralSearch(String searchType) {
        return "all".equals(searchType);
    }

    public static boolean isGroupTourSearch(String searchType) {
        return "tour".equals(searchType);
    }

    public static boolean isFreeTravelSearch(String searchType) {
        return "diy".equals(searchType);
    }

    public static boolean isChannelSearch(String searchType) {
        return "around".equals(searchType);
    }

    public static boolean isLocalSearch(String searchType) {
        return "local".equals(searchType);
    }

    /**
     * Search types whose default tab is 126.
     */
    public static boolean isTab126Type(String searchType) {
        return isGeneralSearch(searchType);
    }

    /**
     * Search types whose default tab is 64.
     */
    public static boolean isTab64Type(String searchType) {
        return isGroupTourSearch(searchType);
    }

    /**
     * Search types whose default tab is 512.
     */
    public static boolean isTab512Type(String searchType) {
        return isLocalSearch(searchType);
    }

    public static boolean isAroundType(String searchType) {
        return isChannelSearch(searchType);
    }

    public static boolean isAllTab(String tab) {
        return "126".equals(tab);
    }

    public static boolean isDiyTab(String tab) {
        return "2".equals(tab);
    }

    /**
     * Package links go inline into the product list only on tabs 126, 2 and 65536.
     */
    public static boolean hidesInlinePackageLink(String tab) {
        return !("126".equals(tab) || "2".equals(tab) || "65536".equals(tab));
    }
}
