package ctrip.android.tour.search.pojo;

import ctrip.android.tour.util.AppPrefs;

import java.io.Serializable;
import java.util.Map;

/**
 * The parameters of a search page URL (ctrip://wireless/tour_vacation_search?...): keyword, POI,
 * sale and departure city, search type, tabs and the filter string.
 */
public class SearchURLModel implements Serializable {
    public String kwd = "";
    public String poid = "";
    public String poitype = "";
    public String salecity = "0";
    /** "0" while no departure city is chosen. */
    public String scity = "0";
    public String searchtype = "all";
    public String tab = "126";
    public String curtab = "126";
    /** The URL's filter string (see Filtered.getFilterParame), "" when none. */
    public String filter = "";
    public String around_flag = "";
    public String from = "";
    public String issrch = "";

    /**
     * Fills the fields from the URL parameters. A missing departure city falls back to the sale
     * city, a missing curtab to 126 and a missing tab to curtab; other missing values keep their
     * defaults.
     */
    public void initData(Map<String, String> params, AppPrefs prefs) {
        kwd = get(params, "kwd", "");
        poid = get(params, "poid", "");
        poitype = get(params, "poitype", "");
        salecity = get(params, "salecity", "0");
        scity = get(params, "scity", salecity);
        searchtype = get(params, "searchtype", "all");
        curtab = get(params, "curtab", "126");
        tab = get(params, "tab", curtab);
        filter = get(params, "filter", "");
        around_flag = get(params, "around_flag", "");
        from = get(params, "from", "");
        issrch = get(params, "issrch", "");
    }

    private static String get(Map<String, String> params, String key, String defaultValue) {
        String value = params != null ? params.get(key) : null;
        return value != null ? value : defaultValue;
    }

    @Override
    public String toString() {
        return "kwd=" + kwd + "&poid=" + poid + "&salecity=" + salecity + "&scity=" + scity
                + "&searchtype=" + searchtype + "&tab=" + tab + "&curtab=" + curtab + "&filter=" + filter;
    }
}
