package ctrip.android.tour.search.util;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.tour.search.model.Tab;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.UrlUtils;
import ctrip.foundation.FoundationContextHolder;

/**
 * Reads the search page URL (ctrip://wireless/tour_vacation_search?kwd=...&searchtype=...) into a
 * SearchURLModel.
 */
public class SearchUrlParser {

    /**
     * A null URL gives the model's defaults.
     */
    public static SearchURLModel parse(String url) {
        Map<String, String> params = url == null ? new HashMap<String, String>() : UrlUtils.splitQuery(url);
        SearchURLModel model = new SearchURLModel();
        model.initData(params, AppPrefs.getInstance(FoundationContextHolder.getContext()));
        return model;
    }

    /**
     * The tab shown when a search returns no tabs: the URL's tab, named after the keyword, with no
     * products.
     */
    public static Tab createDefaultTab(SearchURLModel model) {
        Tab tab = new Tab();
        tab.setType(Integer.valueOf(model.tab));
        tab.setName(model.kwd);
        tab.setCount(0);
        return tab;
    }
}
