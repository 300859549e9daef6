/*
 * Each test sends an action name and a string map to CRNTourPlugin.allEntry on a Robolectric
 * CRNBaseActivity, and collects the first argument of each plugin answer. It then checks the saved
 * history, read back through the plugin or SearchHistoryUtil, and the URLs recorded in
 * CtripH5Manager.OPENED_URLS. setUp empties the static URL list and both history lists the tests
 * write to, so each test starts empty whatever the run order.
 */
package ctrip.android.tour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.tour.business.plugin.CRNTourPlugin;
import ctrip.android.tour.destination.history.SearchHistoryUtil;
import ctrip.android.view.h5.CtripH5Manager;

/** The destination CRN pages' search history, through CRNTourPlugin: saved by a search, read, kept apart per around category, cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryPluginTest {

    private final CRNTourPlugin plugin = new CRNTourPlugin();
    /**
     * Holds args[0] of every answer, in the order the plugin answers.
     */
    private final List<Object> answers = new ArrayList<>();
    private Activity page;

    @Before
    public void setUp() {
        CtripH5Manager.OPENED_URLS.clear();
        SearchHistoryUtil.clearHistory("all", "");
        SearchHistoryUtil.clearHistory("around", "hotel");
        // setup() takes the activity through create, start and resume, so the plugin gets a live
        // page as its context.
        page = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
    }

    /**
     * Takes alternating keys and values: map("category", "") gives {category: ""} and map() gives
     * an empty map; an odd count reads past the array at kv[i + 1].
     */
    private static WritableNativeMap map(String... kv) {
        WritableNativeMap m = new WritableNativeMap();
        for (int i = 0; i < kv.length; i += 2) m.putString(kv[i], kv[i + 1]);
        return m;
    }

    private void call(String action, WritableNativeMap data) {
        plugin.allEntry(page, action, data, args -> answers.add(args[0]));
    }

    /**
     * Clears answers first so that get(0) is this read's answer; reading it right after the call
     * relies on the plugin answering before allEntry returns.
     */
    private Object history(String... kv) {
        answers.clear();
        call("dest_getSearchHistoryData", map(kv));
        return answers.get(0);
    }

    @Test
    public void aSearchIsSavedReadBackNewestFirstAndCleared() {
        call("asso_search", map("kwd", "三亚", "searchType", "all", "category", ""));
        call("asso_search", map("kwd", "丽江", "searchType", "all", "category", ""));
        // 三亚 is searched twice, yet the expected list holds it once and first, so a repeat moves
        // to the front instead of adding an entry.
        call("asso_search", map("kwd", "三亚", "searchType", "all", "category", ""));

        // Index 0 is the URL opened by the first search.
        String url = CtripH5Manager.OPENED_URLS.get(0);
        assertTrue(url, url.startsWith("ctrip://wireless/tour_vacation_search?") && url.contains("kwd=三亚"));
        assertEquals("[\"三亚\",\"丽江\"]", history("category", ""));

        answers.clear();
        call("dest_destinationClear", map("searchType", "all", "category", ""));
        assertEquals(true, answers.get(0));
        assertEquals("[]", history());
    }

    @Test
    public void aroundSearchesAreKeptPerCategory() {
        call("asso_search", map("kwd", "千岛湖", "searchType", "around", "category", "hotel"));

        assertEquals("[\"千岛湖\"]", history("searchType", "around", "category", "hotel"));
        // The same keyword under "all" with the same category stays empty, so around history is
        // keyed by both search type and category.
        assertEquals("[]", history("searchType", "all", "category", "hotel"));
    }

    @Test
    public void historyIsKeptToTwentyEntries() {
        // 22 searches, 城市0 to 城市21, against a limit of 20: the newest, 城市21, is at index 0 and the
        // oldest kept, 城市2, is at index 19, so 城市0 and 城市1 are dropped.
        for (int i = 0; i < 22; i++) {
            call("asso_search", map("kwd", "城市" + i, "searchType", "all", "category", ""));
        }
        List<String> names = SearchHistoryUtil.getHistoryDisplayNames("all", "");
        assertEquals(20, names.size());
        assertEquals("城市21", names.get(0));
        assertEquals("城市2", names.get(19));
    }

    @Test
    public void aHistoryClickOpensTheSavedSearchAgain() {
        call("asso_search", map("kwd", "大理", "searchType", "all", "category", ""));
        // Cleared so that the URL opened by the click is at index 0.
        CtripH5Manager.OPENED_URLS.clear();

        call("dest_searchHistoryClick", map("kwd", "大理", "searchType", "all", "category", ""));

        String url = CtripH5Manager.OPENED_URLS.get(0);
        // kwdfrom=hist marks the reopened search as coming from the history list.
        assertTrue(url, url.contains("kwd=大理") && url.contains("kwdfrom=hist"));
    }
}
