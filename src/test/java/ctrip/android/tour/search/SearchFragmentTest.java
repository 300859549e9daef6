/*
 * Checks the native product list fragment inside the search activity under Robolectric, with every
 * test starting from a MockServer that answers the search path with RESULT. openList opens the
 * activity on tab 126 and polls the fragment manager until a SearchFragment whose list has an
 * adapter turns up. Tests then click the sort tab, prefer chips or filter chips, or call the
 * fragment directly, and swap the server's answer before any action that triggers a search.
 * anySearchContains scans the recorded search bodies for a JSON fragment, which lets a test see a
 * search even when later requests follow it. Covered are the listed rows, a failed load-more
 * retry, a keyword holding "&", a day filter without options, a sort change, a prefer chip and the
 * removable chips of an empty filtered answer.
 */
package ctrip.android.tour.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ctrip.android.tour.R;
import ctrip.android.tour.search.adapter.ProductAdapter;
import ctrip.android.tour.search.view.SearchActivityV2;
import ctrip.android.tour.search.view.SearchFragment;
import ctrip.android.tour.search.view.widget.ReduceFilterView;
import ctrip.android.tour.tangram.MockServer;

/** The native result list of the search screen (J51): products from the search service, a sort change, a prefer chip re-search,
 *  and the removable filter chips of an empty filtered answer. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private static final String SEARCH = "13561/search.json";
    /**
     * Two products are answered, 1001 at 2999 and 1002 at 1999, with two unselected prefers,
     * TravelDays and ProductLevel, each with the value "5".
     */
    private static final String RESULT = "{\"responseStatus\":{\"ack\":\"Success\"},\"total\":2,\"filters\":[],"
            + "\"tabs\":[{\"type\":126,\"name\":\"全部\",\"count\":2}],"
            + "\"prefers\":[{\"type\":\"TravelDays\",\"name\":\"5天\",\"values\":[\"5\"],\"selected\":false},"
            + "{\"type\":\"ProductLevel\",\"name\":\"五钻\",\"values\":[\"5\"],\"selected\":false}],"
            + "\"products\":[{\"id\":1001,\"name\":\"三亚双飞5日游\",\"price\":2999,\"type\":1,\"departureCityId\":2},"
            + "{\"id\":1002,\"name\":\"三亚自由行\",\"price\":1999,\"type\":1,\"departureCityId\":2}]}";

    /**
     * Answered after a filter is applied, so that the fragment shows its empty view.
     */
    private static final String EMPTY = "{\"responseStatus\":{\"ack\":\"Success\"},\"total\":0,\"filters\":[],"
            + "\"tabs\":[{\"type\":126,\"name\":\"全部\",\"count\":0}],\"products\":[]}";
    /**
     * These fragments are matched as exact substrings of the request body, so the key order and
     * spacing of the serialised filter item must stay as written.
     */
    private static final String DAYS_5 = "{\"type\":\"FILTERED\",\"value\":\"5\",\"key\":\"TravelDays\"}";
    private static final String LEVEL_5 = "{\"type\":\"FILTERED\",\"value\":\"5\",\"key\":\"ProductLevel\"}";

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        server.answer(SEARCH, RESULT);
        SearchActivityV2.selectedPage = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the search screen on tab 126 and waits for its native list to show the answer's products. */
    private SearchFragment openList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivityV2.class);
        intent.putExtra("Uri", "ctrip://wireless/tour_vacation_search?kwd=三亚&searchtype=all&salecity=2&scity=2&curtab=126&tab=126");
        final SearchActivityV2 activity = Robolectric.buildActivity(SearchActivityV2.class, intent).setup().get();
        // A one-element array lets the polling lambda hand the found fragment back, since a lambda
        // cannot assign a local.
        final SearchFragment[] found = new SearchFragment[1];
        assertTrue(MockServer.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment may exist before its view or its list adapter does, so both are
                // checked before it is taken.
                if (f instanceof SearchFragment && f.getView() != null
                        && ((ListView) f.getView().findViewById(R.id.list)).getAdapter() != null) {
                    found[0] = (SearchFragment) f;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Whether a search request from the from-th request on carries part. */
    private boolean anySearchContains(String part, int from) {
        // Requests are recorded from the server's thread, so the list is locked while its subList
        // view is walked.
        synchronized (server.requests) {
            for (RecordedRequest r : server.requests.subList(from, server.requests.size())) {
                // Only search-path requests count, and the body is cloned so that reading it does
                // not drain the recorded buffer.
                if (r.getPath().contains(SEARCH) && r.getBody().clone().readUtf8().contains(part)) return true;
            }
        }
        return false;
    }

    private static ProductAdapter products(SearchFragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.list);
        // The list has header views, so its adapter is a HeaderViewListAdapter, and the
        // ProductAdapter is the one it wraps.
        return (ProductAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theProductsOfTheAnswerAreListed() throws Exception {
        SearchFragment fragment = openList();
        ProductAdapter adapter = products(fragment);
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate and bind a fresh row for product 0.
        View row = adapter.getView(0, null, (ListView) fragment.getView().findViewById(R.id.list));
        assertTrue(MockServer.texts(row).contains("三亚双飞5日游"));
        // A price of 2999 is shown as "¥2999起".
        assertTrue(MockServer.texts(row).contains("¥2999起"));
        assertEquals("三亚自由行", adapter.getItem(1).getName());
        // With products in the answer, the bar row stays visible and the empty view is hidden.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.bars).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.emptyview).getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        SearchFragment fragment = openList();
        // With the server gone, the next page's request fails as on a lost network.
        server.shutdown();
        // Page 1 was loaded by openList, so this asks for page 2 while no server is listening.
        fragment.onLoadMore();
        // Lets posted main-looper work, such as the failure toast, run before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(MockServer.await(() -> "请检查网络！".equals(ShadowToast.getTextOfLatestToast())));

        // A fresh server with the normal answer stands in for the network coming back.
        server = new MockServer().start();
        server.answer(SEARCH, RESULT);
        fragment.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(MockServer.await(() -> server.count(SEARCH) > 0));
        // The failed attempt must not advance the page, so the retry asks for pageIndex 2 again.
        // The last body is printed if the assertion fails.
        assertTrue(server.lastBody(SEARCH), anySearchContains("\"pageIndex\":2", 0));
    }

    @Test
    public void aCityKeywordWithAnAmpersandOpensTheSearchForThatKeyword() throws Exception {
        SearchFragment fragment = openList();
        // Opened URLs are recorded statically, so they are cleared before the keyword is set so
        // that index 0 is this one.
        ctrip.android.view.h5.CtripH5Manager.OPENED_URLS.clear();
        // As a tapped recommended-city chip does.
        fragment.setData("Trinidad & Tobago");
        String opened = ctrip.android.view.h5.CtripH5Manager.OPENED_URLS.get(0);
        // Parsing the opened URL must give back the whole keyword, so the "&" has to be escaped
        // and must not split the query.
        assertEquals("Trinidad & Tobago", ctrip.android.tour.search.util.SearchUrlParser.parse(opened).kwd);
    }

    @Test
    public void aDayFilterWithoutOptionsStillShowsTheWayTab() throws Exception {
        // The TravelDays filter has no items, while ProductLine has one.
        server.answer(SEARCH, RESULT.replace("\"filters\":[]", "\"filters\":[{\"type\":\"TravelDays\",\"name\":\"行程天数\"},"
                + "{\"type\":\"ProductLine\",\"name\":\"游玩线路\",\"items\":[{\"type\":\"1\",\"name\":\"跟团游\"}]}]"));
        SearchFragment fragment = openList();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.way).getVisibility());
    }

    @Test
    public void choosingASortSearchesAgainWithThatSort() throws Exception {
        SearchFragment fragment = openList();
        // Clicking the sort tab opens the sort list, which is checked as visible.
        fragment.getView().findViewById(R.id.sort).performClick();
        ListView sorts = fragment.getView().findViewById(R.id.sort_listview);
        assertEquals(View.VISIBLE, sorts.getVisibility());
        // Options follow the Sort enum: whole, sell, score, priceH, priceL; priceL has id 5.
        assertEquals("价格从低到高", ((ctrip.android.tour.search.model.Item) sorts.getAdapter().getItem(4)).getName());
        // Position 4 is the last of the five options; its id of 5 is what the request should
        // carry.
        sorts.performItemClick(null, 4, 4);
        assertTrue(MockServer.await(() -> anySearchContains("\"sort\":5", 0)));
        assertEquals(View.GONE, sorts.getVisibility());
        // The answer lights the chosen sort, whose name becomes the tab's label.
        final TextView sortLabel = (TextView) ((ViewGroup) fragment.getView().findViewById(R.id.sort)).getChildAt(0);
        // The label changes only after the answer comes back, so it is polled.
        assertTrue(MockServer.await(() -> "价格从低到高".equals(sortLabel.getText().toString())));
    }

    @Test
    public void tappingAPreferChipSearchesAgainWithItsFilter() throws Exception {
        SearchFragment fragment = openList();
        final RecyclerView prefers = fragment.getView().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, prefers.getVisibility());
        // The RecyclerView lays out its chips on a later pass, so the test waits for at least one
        // child.
        assertTrue(MockServer.await(() -> prefers.getChildCount() > 0));
        View chip = prefers.getChildAt(0);
        // The clickable chip is the item's linear_layout root.
        assertEquals(R.id.linear_layout, chip.getId());
        assertTrue(MockServer.texts(chip).contains("5天"));
        chip.performClick();
        // The filtered search is followed by an option fetch for the day tab without that filter,
        // so any search request is looked at, not only the last.
        assertTrue(MockServer.await(() -> anySearchContains(DAYS_5, 0)));
    }

    @Test
    public void anEmptyFilteredAnswerShowsTheFilterAsAChipThatRemovesIt() throws Exception {
        SearchFragment fragment = openList();
        final RecyclerView prefers = fragment.getView().findViewById(R.id.recyclerView);
        // Waits for a second chip, which is the ProductLevel prefer, since index 1 is clicked
        // below.
        assertTrue(MockServer.await(() -> prefers.getChildCount() > 1));
        // The next search, the one the chip triggers, gets the empty answer.
        server.answer(SEARCH, EMPTY);
        prefers.getChildAt(1).performClick();
        final View root = fragment.getView();
        assertTrue(MockServer.await(() -> root.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE));
        ViewGroup chips = root.findViewById(R.id.filterFlow);
        assertEquals(View.VISIBLE, root.findViewById(R.id.filterScroll).getVisibility());
        // The one chip is the ProductLevel filter that led to the empty answer.
        assertEquals(1, chips.getChildCount());
        ReduceFilterView chip = (ReduceFilterView) chips.getChildAt(0);
        assertEquals("五钻", chip.getText());

        // Requests from this index on belong to the chip's removal search.
        final int before = server.requests.size();
        server.answer(SEARCH, RESULT);
        chip.performClick();
        assertTrue(MockServer.await(() -> products(fragment).getCount() == 2
                && root.findViewById(R.id.emptyview).getVisibility() == View.GONE));
        // LEVEL_5 must appear in some earlier search but in none sent after the chip was tapped,
        // so removing the chip drops the filter.
        assertTrue(anySearchContains(LEVEL_5, 0) && !anySearchContains(LEVEL_5, before));
    }
}
