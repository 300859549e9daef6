/*
 * Opens the destination search activity through Robolectric with a params map. In setUp,
 * MockServer answers the search-box hint, the hot-search sections and the recommendation list.
 * Tests wait until the chip containers fill, then click chips, the history delete icon or
 * suggestion rows, and check where the pick went. It may go to a deep link recorded in
 * CtripH5Manager.OPENED_URLS, to a result intent with a destination model, to the saved search
 * history, or to a call recorded in Bus.ABSENT_CALLS. Failed requests and typed keywords are
 * covered too; typed keywords use a suggestion endpoint answered inside each test.
 */
package ctrip.android.tour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel;
import ctrip.android.tour.destination.history.SearchHistoryUtil;
import ctrip.android.tour.tangram.MockServer;
import ctrip.android.tour.util.CTTourSearchJumpUtil;
import ctrip.android.view.h5.CtripH5Manager;

/** The destination search page (AssociationActicity): hint, hot searches and recommendations from the server, a pick handed on. */
@RunWith(RobolectricTestRunner.class)
public class AssociationActicityTest {

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        // OPENED_URLS and the saved history are static, so both are emptied first. That way index
        // 0 and the history checks refer to this test alone.
        server = new MockServer().start();
        CtripH5Manager.OPENED_URLS.clear();
        SearchHistoryUtil.clearHistory("all", "");
        server.answer("11899/searchBoxText", "{\"text\":\"搜索目的地\",\"value\":\"三亚\"}");
        // One hot tab with one section of two entries: 三亚 with poid 9 and type D, and 丽江 with a
        // tag. The hot list should therefore end up with two chips.
        server.answer("14785/searchprerequisite", "{\"tabs\":[{\"name\":\"热门\",\"sections\":[{\"name\":\"当季推荐\",\"poids\":["
                + "{\"name\":\"三亚\",\"kwd\":\"三亚\",\"poid\":9,\"poiType\":\"D\"},{\"name\":\"丽江\",\"kwd\":\"丽江\",\"tag\":\"特价\"}]}]}]}");
        server.answer("12304/getDestRecommendList.json", "{\"categoryList\":[{\"dests\":[{\"destId\":1,\"destName\":\"厦门\"}]}]}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Activity open(String... params) {
        HashMap<String, String> map = new HashMap<>();
        // params are read as key, value pairs, so an odd count would read past the end of the
        // array.
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, AssociationActicity.class).putExtra("params", map);
        return Robolectric.buildActivity(AssociationActicity.class, intent).setup().get();
    }

    private static TextView chip(Activity activity, int listId, int index) {
        // Each chip is a child of the list container, and its tag_view holds the text. The
        // hot-list test clicks the tag_view's parent, while the result-mode test clicks the
        // tag_view itself.
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(index).findViewById(R.id.tag_view);
    }

    @Test
    public void showsHintHotSearchesAndRecommendationsAndOpensTheSearchForAHotPick() throws Exception {
        final Activity activity = open("searchType", "tour", "scity", "7");
        final ViewGroup hot = activity.findViewById(R.id.hot_search_list);
        final ViewGroup around = activity.findViewById(R.id.around_all_list);
        final EditText edit = activity.findViewById(R.id.search_edittext);
        // The hint, the hot searches and the recommendations come from separate requests, so the
        // wait covers all three: two hot chips, one recommendation and a hint.
        assertTrue(MockServer.await(() -> hot.getChildCount() == 2 && around.getChildCount() == 1 && edit.getHint() != null));

        assertEquals("搜索目的地", edit.getHint().toString());
        assertEquals("三亚", chip(activity, R.id.hot_search_list, 0).getText().toString());
        assertEquals("厦门", chip(activity, R.id.around_all_list, 0).getText().toString());
        // The hot-search request must carry tab 64 and the hint request page 2.
        assertEquals(64, JSON.parseObject(server.request("14785/searchprerequisite").getBody().readUtf8()).getIntValue("tab"));
        assertEquals(2, JSON.parseObject(server.request("11899/searchBoxText").getBody().readUtf8()).getIntValue("page"));

        ((View) chip(activity, R.id.hot_search_list, 0).getParent()).performClick();
        String url = CtripH5Manager.OPENED_URLS.get(0);
        assertTrue(url, url.startsWith("ctrip://wireless/tour_vacation_search?") && url.contains("kwd=三亚")
                && url.contains("poid=9") && url.contains("scity=7") && url.contains("searchtype=tour"));
        assertEquals("三亚", SearchHistoryUtil.getHistoryDisplayNames("tour", "").get(0));
    }

    @Test
    public void inResultModeAPickGoesBackAsTheDestinationModel() throws Exception {
        // With isOnResult true, the page returns its pick to the caller instead of opening a
        // search.
        final Activity activity = open("searchType", "all", "isOnResult", "true");
        final ViewGroup around = activity.findViewById(R.id.around_all_list);
        assertTrue(MockServer.await(() -> around.getChildCount() == 1));
        // In this mode the theme block stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.theme_all_house_layout).getVisibility());

        chip(activity, R.id.around_all_list, 0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AdvancedSearchDestinationModel model = (AdvancedSearchDestinationModel)
                shadowOf(activity).getResultIntent().getSerializableExtra("destinationModel");
        assertNotNull(model);
        assertEquals("厦门", model.getKwd());
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
    }

    @Test
    public void historyIsShownAndItsDeleteIconClearsIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A search saved before the page opens must appear as the first history chip, with the
        // history block visible.
        CTTourSearchJumpUtil.saveHistorySearch(host, "all", "大理", "", "ctrip://wireless/tour_vacation_search?kwd=大理", null);
        final Activity activity = open("searchType", "all");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.destination_history_layout).getVisibility());
        assertEquals("大理", chip(activity, R.id.destination_history_list, 0).getText().toString());

        // Here icon_back is the history delete icon: it hides the history block and empties the
        // stored history.
        activity.findViewById(R.id.icon_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.destination_history_layout).getVisibility());
        assertTrue(SearchHistoryUtil.getHistoryDisplayNames("all", "").isEmpty());
    }

    @Test
    public void failedRequestsHideTheHotSearchBlock() throws Exception {
        server.fail("14785/searchprerequisite", 500);
        server.fail("12304/getDestRecommendList.json", 500);
        final Activity activity = open("searchType", "all");
        // The wait needs both the request to have been made and the hot block to be hidden, since
        // the block can only be hidden after the failed reply.
        assertTrue(MockServer.await(() -> server.request("14785/searchprerequisite") != null
                && activity.findViewById(R.id.hot_search_layout).getVisibility() == View.GONE));
        // The failed recommendation request leaves the around list with no chips.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.around_all_list)).getChildCount());
    }

    @Test
    public void typingShowsTheSuggestionsAndTheSearchHeaderOpensTheSearch() throws Exception {
        server.answer("13558/newMobileSuggest", "{\"flag\":1,\"mobileSuggestResponseType\":{\"isSearchShow\":1,"
                + "\"mobileSuggestItems\":[{\"displayName\":\"三亚\",\"poid\":61,\"searchType\":\"D\"}]}}");
        final Activity activity = open("searchType", "all");
        EditText edit = activity.findViewById(R.id.search_edittext);
        // Typing switches to the suggestion list at once: the list shows and the scroll view hides
        // before any reply arrives.
        edit.setText("三");
        final ListView list = activity.findViewById(R.id.top_destination_search_my_des_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scroll_view).getVisibility());
        // Two rows: a header that searches for the typed text, then one row per suggestion item,
        // here 三亚.
        assertTrue(MockServer.await(() -> list.getAdapter().getCount() == 2));
        assertEquals("三", JSON.parseObject(server.request("13558/newMobileSuggest").getBody().readUtf8()).getString("keyword"));

        View header = list.getAdapter().getView(0, null, list);
        assertEquals("搜索 \"三\"", ((TextView) header.findViewById(R.id.tv_search)).getText().toString());
        assertTrue(MockServer.texts(list.getAdapter().getView(1, null, list)).contains("三亚"));
        // Clicking the header searches the raw typed text and marks the URL with kwdfrom=srch.
        header.performClick();
        String url = CtripH5Manager.OPENED_URLS.get(0);
        assertTrue(url, url.contains("kwd=三") && url.contains("kwdfrom=srch"));
    }

    @Test
    public void aNumericKeywordAsksTheSearchBundleForItsProduct() throws Exception {
        // flag 0 yields no suggestions, yet a header row with tv_search still appears for the
        // typed keyword.
        server.answer("13558/newMobileSuggest", "{\"flag\":0}");
        final Activity activity = open("searchType", "all");
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("12345");
        final ListView list = activity.findViewById(R.id.top_destination_search_my_des_list_view);
        assertTrue(MockServer.await(() -> list.getAdapter().getCount() >= 1 && list.getAdapter().getView(0, null, list).findViewById(R.id.tv_search) != null));
        // Cleared just before the click, so index 0 is the call made by that click.
        Bus.ABSENT_CALLS.clear();
        list.getAdapter().getView(0, null, list).performClick();

        Bus.Call call = Bus.ABSENT_CALLS.get(0);
        assertEquals("toursearch/send_search_server", call.bizName);
        // The typed number goes through as the second argument and the search type as the third.
        // No URL is opened for it.
        assertEquals(java.util.Arrays.asList("126", "12345", "all"), java.util.Arrays.asList(call.args));
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
    }
}
