/*
 * Builds the parameter maps for search list tracking events and sends them through
 * CtripActionLogUtil as metrics, codes or traces. baseParams copies the URL's search fields.
 * resultParams adds the sender's total, page index and filter string on top of that. Each public
 * method starts from a fresh map, adds its own keys and logs one named event.
 */
package ctrip.android.tour.search.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.tour.search.model.PreferFilter;
import ctrip.android.tour.search.model.Product;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.search.sender.SearchSender;
import ctrip.business.ubt.CtripActionLogUtil;

/**
 * Tracking of the search list: page loads, clicks and result traces. Every event carries the
 * search parameters of the list URL.
 */
public class SearchTrackUtil {

    /**
     * A new map is built on each call, so callers can add keys without affecting other events. A
     * null model gives an empty map.
     */
    private static Map<String, Object> baseParams(SearchURLModel model) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (model != null) {
            params.put("kwd", model.kwd);
            params.put("searchtype", model.searchtype);
            params.put("tab", model.tab);
            params.put("salecity", model.salecity);
            params.put("scity", model.scity);
            params.put("poid", model.poid);
        }
        return params;
    }

    /**
     * The filter entry is the chosen filter written back in URL form. It is added only when the
     * sender has a chosen filter. A null sender leaves just the base entries.
     */
    private static Map<String, Object> resultParams(SearchURLModel model, SearchSender sender) {
        Map<String, Object> params = baseParams(model);
        if (sender != null) {
            params.put("total", sender.getTotalCount());
            params.put("pageindex", sender.getPageIndex());
            if (sender.getFilterAllFormal() != null) {
                params.put("filter", sender.getFilterAllFormal().getFilterParame());
            }
        }
        return params;
    }

    /**
     * Time from the activity's start to the end of onCreate, in seconds.
     */
    public static void logPageLoad(SearchURLModel model, long startTime) {
        Map<String, Object> params = baseParams(model);
        // The elapsed milliseconds are divided by 1000.0 so the metric stays fractional. For
        // example, 1500 ms is logged as 1.5 rather than 1.
        CtripActionLogUtil.logMetrics("o_vac_search_page_load", (System.currentTimeMillis() - startTime) / 1000.0, params);
    }

    public static void logClick(SearchURLModel model, String name) {
        Map<String, Object> params = baseParams(model);
        params.put("name", name);
        // The given name is added next to the search fields, so one event name covers every header
        // element.
        CtripActionLogUtil.logCode("c_vac_search_header_click", params);
    }

    /**
     * Time until the first screen of results was laid out, in seconds.
     */
    public static void trackFirstScreen(SearchURLModel model, long elapsed) {
        // elapsed must be in milliseconds. For example, 2300 is logged as 2.3 seconds.
        CtripActionLogUtil.logMetrics("o_vac_search_first_screen", elapsed / 1000.0, baseParams(model));
    }

    public static void trackSearch(SearchSender sender, SearchURLModel model) {
        // Unlike the result traces, this takes the sender first. Both the sender and the model may
        // be null.
        CtripActionLogUtil.logTrace("o_vac_search", resultParams(model, sender));
    }

    /**
     * No result (or a failed request).
     */
    public static void trackResult(SearchURLModel model, SearchSender sender) {
        // The same parameters as a found result, under the noresult event name.
        CtripActionLogUtil.logTrace("o_vac_search_noresult", resultParams(model, sender));
    }

    public static void trackResultFound(SearchURLModel model, SearchSender sender) {
        // Logged with the sender's current totals and filter.
        CtripActionLogUtil.logTrace("o_vac_search_result", resultParams(model, sender));
    }

    public static void trackResultExposure(SearchURLModel model, SearchSender sender) {
        // Carries the same parameters under the filter exposure event.
        CtripActionLogUtil.logTrace("o_vac_search_filter_exposure", resultParams(model, sender));
    }

    /**
     * A null list is logged as an empty names list, so the prefers key is always present.
     */
    public static void trackPrefers(SearchURLModel model, List<PreferFilter> prefers) {
        Map<String, Object> params = baseParams(model);
        List<String> names = new ArrayList<String>();
        if (prefers != null) {
            for (PreferFilter prefer : prefers) {
                // Only the names are sent, in list order.
                names.add(prefer.getName());
            }
        }
        params.put("prefers", names);
        CtripActionLogUtil.logTrace("o_vac_search_prefers", params);
    }

    public static void trackFilterSelect(SearchURLModel model, SearchSender sender, PreferFilter prefer) {
        // Starts from the result parameters, so the click is logged together with the total and
        // the current filter. Name and type are added only when prefer is non-null.
        Map<String, Object> params = resultParams(model, sender);
        if (prefer != null) {
            params.put("name", prefer.getName());
            params.put("type", prefer.getType());
        }
        CtripActionLogUtil.logCode("c_vac_search_prefer_click", params);
    }

    public static void trackFilterOpen(SearchURLModel model) {
        CtripActionLogUtil.logCode("c_vac_search_filter_click", baseParams(model));
    }

    public static void trackProductClick(SearchURLModel model, Product product, SearchSender sender) {
        Map<String, Object> params = resultParams(model, sender);
        if (product != null) {
            // The product id is added only for a non-null product. The rest of the map still
            // carries the list's state.
            params.put("productid", product.getId());
        }
        CtripActionLogUtil.logCode("c_vac_search_product_click", params);
    }

    /**
     * An around search without results that was sent on to the general search.
     */
    public static void trackAroundFail(String scity, String kwd) {
        // A map of its own without the URL fields, because only the departure city and keyword are
        // passed in.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("scity", scity);
        params.put("kwd", kwd);
        CtripActionLogUtil.logTrace("o_vac_search_around_noresult", params);
    }

    /**
     * Page name of the list: the search type, then "_noresult" without data or "_fail" after a
     * failed request.
     */
    public static String buildPageName(SearchURLModel model, boolean hasData, boolean isFailure) {
        // A null model gives the bare prefix "tour_search_list_". A non-null model whose
        // searchtype is null gives the prefix followed by "null", because of string concatenation.
        String name = "tour_search_list_" + (model == null ? "" : model.searchtype);
        // Failure wins over hasData. For searchtype "diy": a failure gives
        // "tour_search_list_diy_fail", no data gives "..._diy_noresult", and data gives
        // "tour_search_list_diy".
        if (isFailure) {
            return name + "_fail";
        }
        return hasData ? name : name + "_noresult";
    }
}
