/*
 * Tests the search page's filter drawer under Robolectric against a MockWebServer. The server's
 * dispatcher records each request body, answers count requests with countTotal, and answers all
 * others with the fixed RESULT listing. start launches SearchActivityV2 with a search link and
 * waits for two full searches. openFilter taps the list page's filter button, waits for the
 * drawer's count request, and runs frames until the drawer's slide settles. Bodies are kept in
 * arrival order, so a test notes the list size before an action and looks for a marker only from
 * that index on.
 */
package ctrip.android.tour.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.tour.R;
import ctrip.android.tour.search.view.SearchActivityV2;
import ctrip.android.tour.search.view.SearchFragment;
import ctrip.android.tour.search_native.view.FilterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page's drawer filter (search_native FilterFragment in search.view.SearchActivityV2): a provider chosen
 * in the drawer and submitted reaches the next search; a city picked in the full city list (FilterCityListFragment)
 * is counted; a start date picked in the drawer's calendar (TourCalendarFragment) is counted; closing without submit
 * drops a choice; the price bar snaps to its steps; a count of 0 blocks submit.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {
    /**
     * The listing has two providers, 101 and 102, and four departure cities with ids 1, 32, 28 and
     * 2. Every full search gets this reply.
     */
    private static final String RESULT = "{\"responseStatus\":{\"ack\":\"Success\"},\"total\":3,"
            + "\"tabs\":[{\"type\":64,\"name\":\"跟团游\",\"count\":3}],"
            + "\"filters\":[{\"type\":\"ProviderBrand\",\"name\":\"供应商\",\"items\":["
            + "{\"type\":\"101\",\"name\":\"甲旅行社\"},{\"type\":\"102\",\"name\":\"乙旅行社\"}]},"
            + "{\"type\":\"SaleDepartureStat\",\"name\":\"出发城市\",\"items\":[{\"type\":\"1\",\"name\":\"北京\"},"
            + "{\"type\":\"32\",\"name\":\"广州\"},{\"type\":\"28\",\"name\":\"成都\"},{\"type\":\"2\",\"name\":\"上海\"}]}],"
            + "\"products\":[{\"id\":1,\"name\":\"线路一\",\"price\":100}]}";
    /**
     * Text that marks a body as a full search.
     */
    private static final String SEARCH = "\"type\":\"All\"";
    /**
     * Text that marks a body as a drawer count request.
     */
    private static final String COUNT = "\"type\":\"count\"";
    /**
     * The filter entry a body carries once provider 101 is chosen.
     */
    private static final String PROVIDER_101 = "{\"type\":\"FILTERED\",\"value\":\"101\",\"key\":\"ProviderBrand\"}";

    private MockWebServer server;
    /**
     * A copy-on-write list, because the server thread adds bodies while the test thread iterates
     * over them.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Total returned by count requests. aCountOfZeroBlocksSubmit sets it to 0 after the drawer is
     * open.
     */
    private volatile int countTotal = 3;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                bodies.add(body);
                // Count requests get only a total; this lets tests drive the submit button's
                // number through countTotal.
                if (body.contains(COUNT)) {
                    return new MockResponse().setBody("{\"responseStatus\":{\"ack\":\"Success\"},\"total\":" + countTotal + "}");
                }
                return new MockResponse().setBody(RESULT);
            }
        });
        server.start();
        // The trailing slash is stripped before the URL becomes tour.server.
        System.setProperty("tour.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String waitForBody(int from, String marker) throws Exception {
        return waitForBody(from, marker, 5000);
    }

    /** Waits (timeout ms at most) until a body with the marker arrives after index from, then lets the UI settle. */
    private String waitForBody(int from, String marker, long timeout) throws Exception {
        // Each round idles the main looper and rescans from index from, keeping the last matching
        // body in that range. It returns null on timeout, which tests use to assert that no such
        // request was sent. After the wait it always idles another 300 ms.
        long end = System.currentTimeMillis() + timeout;
        String found = null;
        while (found == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = from; i < bodies.size(); i++) {
                if (bodies.get(i).contains(marker)) {
                    found = bodies.get(i);
                }
            }
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return found;
    }

    /** Runs frames (clock and draw passes) so the drawer's slide animation settles. */
    private static void settleDrawer(SearchActivityV2 activity) {
        View decor = activity.getWindow().getDecorView();
        // Each bitmap side is at least 1, because a decor view not yet laid out can measure 0, and
        // createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // Sixty frames of 20 ms, 1.2 seconds of clock in all, each followed by a draw pass.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private SearchActivityV2 start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivityV2.class);
        intent.putExtra("Uri", "ctrip://wireless/tour_vacation_search?kwd=abc&searchtype=tour&curtab=64&tab=64&salecity=2&scity=2");
        SearchActivityV2 activity = Robolectric.buildActivity(SearchActivityV2.class, intent).setup().get();
        // The first full search is awaited here; the loop below waits for the second one.
        waitForBody(0, SEARCH);
        // the list page's own first search
        long end = System.currentTimeMillis() + 5000;
        // Waits up to five seconds until two bodies carry the SEARCH marker.
        while (countOf(SEARCH) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private int countOf(String marker) {
        int n = 0;
        for (String body : bodies) {
            if (body.contains(marker)) n++;
        }
        return n;
    }

    /** Taps the list page's filter button, which fills the drawer and opens it; returns the drawer's fragment. */
    private FilterFragment openFilter(SearchActivityV2 activity) throws Exception {
        SearchFragment list = null;
        // If several SearchFragments are present, the last one in the manager's list is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) list = (SearchFragment) fragment;
        }
        assertNotNull(list);
        int before = bodies.size();
        list.getView().findViewById(R.id.filter).performClick();
        // Opening the drawer must send a count request, and it must arrive after the tap.
        assertNotNull(waitForBody(before, COUNT));
        settleDrawer(activity);
        return (FilterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_drawer_fragment);
    }

    private static DrawerLayout drawer(SearchActivityV2 activity) {
        return (DrawerLayout) activity.findViewById(R.id.search_drawer_layout);
    }

    private String tapFirstProvider(FilterFragment filter) throws Exception {
        GridView grid = filter.getView().findViewById(R.id.tour_grid_provider_brand);
        // The grid must hold exactly the two providers from RESULT.
        assertEquals(2, grid.getCount());
        int before = bodies.size();
        // Clicks position 0, provider 101, and returns the count body that the click sends.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return waitForBody(before, COUNT);
    }

    @Test
    public void providerChosenInTheDrawerIsSentWithTheNextSearch() throws Exception {
        SearchActivityV2 activity = start();
        FilterFragment filter = openFilter(activity);
        assertTrue(drawer(activity).isDrawerOpen(Gravity.END));
        assertEquals(View.VISIBLE, filter.getView().findViewById(R.id.tour_filter_provider_brand_container).getVisibility());

        String count = tapFirstProvider(filter);
        assertTrue(count, count.contains(PROVIDER_101));
        // The drawer's summary text names the chosen provider.
        assertEquals("甲旅行社", ((TextView) filter.getView().findViewById(R.id.tour_filter_provider_brand_text)).getText().toString());

        int before = bodies.size();
        filter.getView().findViewById(R.id.button_submit).performClick();
        settleDrawer(activity);
        String search = waitForBody(before, SEARCH);
        // Submit closes the drawer, and the next full search must carry provider 101.
        assertFalse(drawer(activity).isDrawerOpen(Gravity.END));
        assertNotNull(search);
        assertTrue(search, search.contains(PROVIDER_101));
    }

    @Test
    public void closingTheDrawerWithoutSubmitDropsTheChoice() throws Exception {
        SearchActivityV2 activity = start();
        FilterFragment filter = openFilter(activity);
        tapFirstProvider(filter);

        int before = bodies.size();
        // The back button closes the drawer without a submit, so no full search may follow within
        // 1.5 seconds.
        activity.findViewById(R.id.search_drawer_back_btn).performClick();
        settleDrawer(activity);
        assertFalse(drawer(activity).isDrawerOpen(Gravity.END));
        assertNull(waitForBody(before, SEARCH, 1500));

        // Reopened, the drawer counts with the filter as it was before the tap.
        before = bodies.size();
        filter = openFilter(activity);
        String count = waitForBody(before, COUNT);
        // The count sent when the drawer reopens must no longer carry provider 101, and the
        // provider text must be empty again.
        assertFalse(count, count.contains(PROVIDER_101));
        assertEquals("", ((TextView) filter.getView().findViewById(R.id.tour_filter_provider_brand_text)).getText().toString());
    }

    @Test
    public void priceBarSnapsToTheNextStepAndCountsWithItsRange() throws Exception {
        SearchActivityV2 activity = start();
        FilterFragment filter = openFilter(activity);
        SeekBar bar = filter.getView().findViewById(R.id.tour_filter_price_seek_bar);
        // 42 is 10 past the 32 stop, so it moves up to 51: 500 to 1000.
        bar.setProgress(42);
        int before = bodies.size();
        // Calls the listener's stop-tracking callback directly, just as the end of a drag would,
        // which snaps the bar and sends a count.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        String count = waitForBody(before, COUNT);
        assertEquals(51, bar.getProgress());
        assertEquals("5百-1千", ((TextView) filter.getView().findViewById(R.id.tour_filter_date_price_summary_text)).getText().toString());
        assertTrue(count, count.contains("\"minPrice\":500") && count.contains("\"maxPrice\":1000"));
    }

    @Test
    public void aCountOfZeroBlocksSubmit() throws Exception {
        SearchActivityV2 activity = start();
        FilterFragment filter = openFilter(activity);
        // Set only after the drawer is open, so the opening count still returns 3 and only the
        // count after the provider tap returns 0.
        countTotal = 0;
        tapFirstProvider(filter);
        TextView submit = filter.getView().findViewById(R.id.button_submit);
        // The submit button's label carries the 0 total from the count reply.
        assertEquals("全部0条线路", submit.getText().toString());

        int before = bodies.size();
        submit.performClick();
        settleDrawer(activity);
        // isSured stays false, and the drawer stays open with no full search sent.
        assertFalse(filter.isSured);
        assertTrue(drawer(activity).isDrawerOpen(Gravity.END));
        assertNull(waitForBody(before, SEARCH, 1500));
    }

    @Test
    public void cityPickedInTheFullListIsCounted() throws Exception {
        SearchActivityV2 activity = start();
        FilterFragment filter = openFilter(activity);
        // Four cities: the grid shows three and the arrow opens the full list, grouped by pinyin initial.
        assertEquals(3, ((GridView) filter.getView().findViewById(R.id.tour_grid_city)).getCount());
        // The city row opens the full list in the drawer's menu view.
        filter.getView().findViewById(R.id.tour_filter_city_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_drawer_menu_view).getVisibility());
        ListView list = activity.findViewById(R.id.filter_city_list);
        assertEquals(4, list.getCount());
        String[] initials = new String[4];
        GridView shanghai = null;
        // Reads each visible row's initial; the S row's grid holds the city with id 2, which the
        // confirmed count must carry.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            initials[i] = ((TextView) row.findViewById(R.id.tour_filter_group_initial)).getText().toString();
            if ("S".equals(initials[i])) shanghai = row.findViewById(R.id.tour_filter_group_grid);
        }
        // The four groups must appear in the order B, C, G, S, one row each.
        assertEquals("B C G S", String.join(" ", initials));
        shanghai.performItemClick(shanghai.getChildAt(0), 0, 0);

        int before = bodies.size();
        activity.findViewById(R.id.confirm_button).performClick();
        String count = waitForBody(before, COUNT);
        assertNotNull(count);
        // After confirm, the count body carries city 2 as a SaleDepartureStat filter, and the
        // drawer's city text shows that city.
        assertTrue(count, count.contains("{\"type\":\"FILTERED\",\"value\":\"2\",\"key\":\"SaleDepartureStat\"}"));
        assertEquals("上海", ((TextView) filter.getView().findViewById(R.id.tour_filter_city_text)).getText().toString());
    }

    private static void collectDays(View view, List<TextView> days) {
        // An enabled TextView tagged with a Calendar is taken to be a selectable day cell.
        if (view instanceof TextView && view.getTag() instanceof Calendar && view.isEnabled()) {
            days.add((TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectDays(((android.view.ViewGroup) view).getChildAt(i), days);
            }
        }
    }

    @Test
    public void startDatePickedInTheCalendarIsCounted() throws Exception {
        SearchActivityV2 activity = start();
        FilterFragment filter = openFilter(activity);
        // The departure row opens the inline calendar, which must be visible with a height above
        // zero.
        filter.getView().findViewById(R.id.layout_departure_no).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View container = filter.getView().findViewById(R.id.tour_calendar_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getLayoutParams().height > 0);
        List<TextView> days = new ArrayList<>();
        collectDays(container, days);
        assertTrue(days.size() > 0);
        Calendar day = (Calendar) days.get(0).getTag();
        // Built without zero padding and with the month plus one, since Calendar months count from
        // 0; a Calendar.MONTH of 2 and day 5 end in "-3-5".
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);

        int before = bodies.size();
        // Taps the first selectable day. The count body must carry that date as beginDate, the
        // calendar must hide, and the date text must show it.
        days.get(0).performClick();
        String count = waitForBody(before, COUNT);
        assertNotNull(count);
        assertTrue(count, count.contains("\"beginDate\":\"" + date + "\""));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(date, ((TextView) filter.getView().findViewById(R.id.tour_departure_date_text)).getText().toString());
    }
}
