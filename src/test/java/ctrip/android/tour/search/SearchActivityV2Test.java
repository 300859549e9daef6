/*
 * Drives the search result activity under Robolectric against a MockServer that answers the search
 * path, opening the activity from a deep-link Uri extra and polling until its view pager has an
 * adapter. Each test resets the static selectedPage and the H5 fragment's recorded URLs, because
 * both outlive a single activity, and shuts the server down afterwards. The tests check the tab
 * sent in the request body and the pages and dropdown rows built from the answer. They also check
 * the URL the H5 page loads when its tab is chosen, the second search when the requested tab is
 * absent, and recovery through the retry view after a refused connection.
 */
package ctrip.android.tour.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.tour.R;
import ctrip.android.tour.search.view.SearchActivityV2;
import ctrip.android.tour.tangram.MockServer;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;

/** The search result screen (J50): its tabs from the search service, a switch to an H5 tab, the re-search for an absent tab and the failure path. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityV2Test {

    private static final String SEARCH = "13561/search.json";
    /**
     * Four tabs are answered: 126 with count 5, 64 with 3, 1024 with 2 and a url, and 4 with count
     * 0, so the tests expect three pages.
     */
    private static final String TABS = "{\"responseStatus\":{\"ack\":\"Success\"},\"total\":5,\"products\":[],\"filters\":[],"
            + "\"tabs\":[{\"type\":126,\"name\":\"全部\",\"count\":5},{\"type\":64,\"name\":\"跟团游\",\"count\":3},"
            + "{\"type\":1024,\"name\":\"签证\",\"count\":2,\"url\":\"tour/visa.html?v=1\"},{\"type\":4,\"name\":\"邮轮\",\"count\":0}]}";

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        // The set of loaded URLs is static, so it is cleared here, or URLs from an earlier test
        // could satisfy the contains check.
        H5Fragment.LOADED_URLS.clear();
        SearchActivityV2.selectedPage = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * setup() runs create, start and resume, so the activity has already started its search when
     * this returns.
     */
    private static SearchActivityV2 open(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivityV2.class);
        intent.putExtra("Uri", "ctrip://wireless/tour_vacation_search?" + query);
        return Robolectric.buildActivity(SearchActivityV2.class, intent).setup().get();
    }

    /**
     * Reads the label from the custom tab view's tab_name text rather than from the adapter, so it
     * checks what is shown.
     */
    private static String tabName(SmartTabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).findViewById(R.id.tab_name)).getText().toString();
    }

    @Test
    public void tabsFromTheSearchAreShownAndSwitchingToTheH5TabLoadsItsPage() throws Exception {
        server.answer(SEARCH, TABS);
        SearchActivityV2 activity = open("kwd=三亚&searchtype=all&salecity=2&scity=2&curtab=126&tab=126");
        final SearchViewPager pager = activity.findViewById(R.id.search_viewpager);
        // The answer arrives off the main thread, so the test polls until the pager gets an
        // adapter, and fails if that never happens.
        assertTrue(MockServer.await(() -> pager.getAdapter() != null));

        // The query's curtab=126 is sent as the tab value "A126".
        assertTrue(server.lastBody(SEARCH).contains("\"tab\":\"A126\""));
        assertEquals("三亚", ((TextView) activity.findViewById(R.id.search_title)).getText().toString());
        SmartTabLayout tabs = activity.findViewById(R.id.search_tabs);
        // The zero-count tab 4 gets no page; the order is the activity's, not the answer's.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("全部", tabName(tabs, 0));
        assertEquals("跟团游", tabName(tabs, 1));
        assertEquals("签证", tabName(tabs, 2));
        ViewGroup dropdown = activity.findViewById(R.id.search_menu_layout);
        assertEquals(3, dropdown.getChildCount());
        // Dropdown row 2 is the 1024 tab, whose count of 2 comes from the answer.
        assertEquals("2", ((TextView) dropdown.getChildAt(2).findViewById(R.id.tab_dropdown_count)).getText().toString());
        assertEquals(0, pager.getCurrentItem());

        tabs.getTabAt(2).performClick();
        // Lets the main looper run the page switch and the H5 fragment's load.
        MockServer.idleFor(200);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, SearchActivityV2.selectedPage);
        // Built from the folder path, then the tab's url, then searchType from the query and
        // curTab from the tab's type; the url already holds "?v=1", so both are joined with "&".
        String visaUrl = H5URL.getHybridModleFolderPath() + "tour/visa.html?v=1&searchType=all&curTab=1024";
        assertTrue(H5Fragment.LOADED_URLS.toString(), H5Fragment.LOADED_URLS.contains(visaUrl));
        // The H5 page is pushed below the 93dp header.
        SearchPageFragment visa = null;
        // Keeps the last SearchPageFragment the manager reports, which is taken as the H5 tab's
        // page.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchPageFragment) visa = (SearchPageFragment) f;
        }
        assertNotNull(visa);
        // 93dp is converted with the display density, so at density 1.5 the top padding is
        // round(139.5) = 140 pixels.
        assertEquals(Math.round(93 * activity.getResources().getDisplayMetrics().density), visa.getView().getPaddingTop());
        assertEquals(View.GONE, activity.findViewById(R.id.search_hint_container).getVisibility());
    }

    @Test
    public void anAbsentCurrentTabIsReplacedByTheFirstVisibleOneAndSearchedAgain() throws Exception {
        server.answer(SEARCH, TABS);
        // curtab=2 names a tab the answer does not contain.
        SearchActivityV2 activity = open("kwd=三亚&searchtype=all&salecity=2&scity=2&curtab=2&tab=2");
        final SearchViewPager pager = activity.findViewById(R.id.search_viewpager);
        assertTrue(MockServer.await(() -> pager.getAdapter() != null));
        // At least two searches are expected: the first with the URL's tab, then one for the first
        // visible tab.
        assertTrue(server.count(SEARCH) >= 2);
        // The body buffer is cloned so reading it leaves the recorded request intact for later
        // reads.
        assertTrue(server.requests.get(0).getBody().clone().readUtf8().contains("\"tab\":\"2\""));
        assertTrue(server.lastBody(SEARCH).contains("\"tab\":\"A126\""));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aFailedSearchShowsTheErrorAndRetrySearchesAgain() throws Exception {
        server.answer(SEARCH, TABS);
        // The current server property is kept so it can be restored before the retry.
        String live = System.getProperty("tour.server");
        MockWebServer closed = new MockWebServer();
        closed.start();
        System.setProperty("tour.server", closed.url("/").toString());
        // Starting gives the closed server a real URL, and shutting it down makes the first search
        // fail on a refused connection.
        closed.shutdown();

        SearchActivityV2 activity = open("kwd=三亚&searchtype=all&salecity=2&scity=2&curtab=126&tab=126");
        final ViewGroup loading = activity.findViewById(R.id.tour_loading_layout);
        // Polls the loading layout's texts until the failure and retry message appears.
        assertTrue(MockServer.await(() -> MockServer.texts(loading).contains("加载失败，点击重试")));
        final SearchViewPager pager = activity.findViewById(R.id.search_viewpager);
        assertNull(pager.getAdapter());

        System.setProperty("tour.server", live);
        // The last child of the loading layout is clicked as the retry control.
        loading.getChildAt(loading.getChildCount() - 1).performClick();
        assertTrue(MockServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        // Only the retried search reaches the mock server, because the failed one went to the
        // closed one.
        assertEquals(1, server.count(SEARCH));
    }
}
