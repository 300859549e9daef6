/*
 * Exercises the local-travel activity against a MockWebServer whose dispatcher picks the reply by
 * path. The home, location and DIY endpoints answer with the canned JSON a test places in the
 * volatile fields, the search-box copy is always answered, and anything unset gets a 500. Each
 * test sets those fields first, and start() then opens the page through the Bus route and waits
 * for the first requests. The assertions read the resulting views, the H5 URLs and dialogs
 * recorded in the static lists cleared in setUp, or the number of home requests.
 */
package ctrip.android.tour.localTravel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ctrip.android.bus.Bus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.localTravel.Utils.LocalTravelTextView;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.schema.CtripSchemaURL;
import ctrip.base.component.dialog.CtripDialogManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local travel page started directly: its destination tabs, products and search-box copy from
 * the server, a tab switch, the DIY order card, and the senders' failures.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTravelActivityTest {
    /**
     * Two destination categories, the first with two destinations and the second with one, plus
     * one product tab of two products; only the first category's destinations are expected on
     * screen until the second tab is clicked.
     */
    static final String HOME = "{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{"
            + "\"destCategoryList\":["
            + "{\"destTitle\":\"日本\",\"destList\":[{\"destID\":101,\"destName\":\"东京\",\"tag\":\"热\"},{\"destID\":102,\"destName\":\"大阪\"}]},"
            + "{\"destTitle\":\"泰国\",\"destList\":[{\"destID\":201,\"destName\":\"曼谷\"}]}],"
            + "\"productTabList\":[{\"tabId\":1,\"tabTitle\":\"一日游\",\"productList\":["
            + "{\"productId\":501,\"productName\":\"富士山一日游\",\"priceInfo\":{\"price\":399}},"
            + "{\"productId\":502,\"productName\":\"京都一日游\",\"priceInfo\":{\"price\":299}}]}]}}";
    /**
     * One DspDp recommendation whose order card the DIY test looks for under freeview_vp.
     */
    static final String DIY = "{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{\"DiyRecommendationList\":["
            + "{\"BizType\":\"DspDp\",\"DiyOrderInfo\":{\"ProductName\":\"东京自由行\",\"RemainDays\":-3}}]}}";

    /**
     * Location reply naming city 2 as departure, sale and location city.
     */
    static final String LOCATED = "{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{\"departureCityId\":2,\"departureCityName\":\"上海\","
            + "\"saleCityId\":2,\"saleCityName\":\"上海\",\"locationCityId\":2,\"locationCityName\":\"上海\"}}";

    MockWebServer server;
    volatile String homeBody;
    volatile String diyBody;
    volatile boolean locationFails;
    /**
     * Counts every request for the home JSON, failed ones included, because the increment runs
     * before any reply is chosen.
     */
    final AtomicInteger homeRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The static recorders and the cached coordinate outlive a test, so they are reset to keep
        // one test's URLs, dialogs or location out of the next.
        CtripH5Manager.OPENED_URLS.clear();
        CTLocationUtil.setCachedCoordinate(null);
        CtripDialogManager.SHOWN.clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.contains("LocalTravelHome.json")) homeRequests.incrementAndGet();
                // Checked in this order; a failing location request falls through to the final 500
                // because no other branch matches its path.
                if (path.contains("LocationCity.json") && !locationFails) return new MockResponse().setBody(LOCATED);
                if (path.contains("LocalTravelHome.json") && homeBody != null) return new MockResponse().setBody(homeBody);
                if (path.contains("homepageresource.json") && diyBody != null) return new MockResponse().setBody(diyBody);
                // The search-box copy is answered in every test, so the hint assertion does not
                // depend on the fields.
                if (path.contains("searchBoxText")) return new MockResponse().setBody("{\"text\":\"搜索当地玩乐\"}");
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        System.setProperty("tour.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the page from the Bus, as the host does with its URL, and waits until its three requests (home, copy, DIY) are answered. */
    private Activity start() throws Exception {
        String url = "ctrip://wireless/tour_vacation_local";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The Bus call must return true, meaning the route was handled, before the started intent
        // is read from the host's shadow.
        assertEquals(true, Bus.callData(host, "tour/handleURL", new CtripSchemaURL(url), Uri.parse(url)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LocalTravelActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LocalTravelActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 5000;
        // Waits until three requests reached the server or 5 s pass; the extra sleep and idle
        // afterwards let the last replies reach the views.
        while (System.currentTimeMillis() < end && server.getRequestCount() < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void serverDataIsShownAndATabSwitchShowsItsDestinations() throws Exception {
        homeBody = HOME;
        Activity activity = start();
        String shown = texts(activity.getWindow().getDecorView());
        // The first category is selected by default, so its destinations show and the second
        // category's destination stays off screen.
        assertTrue(shown, shown.contains("日本") && shown.contains("泰国") && shown.contains("东京") && shown.contains("大阪"));
        assertTrue(shown, shown.contains("一日游") && shown.contains("富士山一日游") && shown.contains("京都一日游"));
        assertFalse(shown, shown.contains("曼谷"));
        // Read from the hint directly because texts collects only getText values.
        assertEquals("搜索当地玩乐", ((TextView) activity.findViewById(R.id.local_fragment_city_input)).getHint().toString());

        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.local_fragment_rni_tab);
        // Child 1 is the second category's tab; clicking it should replace the grid with that
        // category's destinations.
        LocalTravelTextView second = (LocalTravelTextView) tabs.getChildAt(1);
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String grid = texts(activity.findViewById(R.id.local_fragment_rni_category));
        assertTrue(grid, grid.contains("曼谷") && !grid.contains("东京"));
        tabs = (LinearLayout) activity.findViewById(R.id.local_fragment_rni_tab);
        // Only the selected tab shows its indicator.
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.indicator_view).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(R.id.indicator_view).getVisibility());
    }

    @Test
    public void destinationClickOpensTheLocalSearch() throws Exception {
        homeBody = HOME;
        Activity activity = start();
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.local_fragment_rni_category);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        String url = CtripH5Manager.OPENED_URLS.get(CtripH5Manager.OPENED_URLS.size() - 1);
        assertTrue(url, url.startsWith("ctrip://wireless/tour_vacation_search?hide=1&searchtype=local") && url.endsWith("&kwd=%E4%B8%9C%E4%BA%AC&poid=101"));
    }

    @Test
    public void recreatedPageKeepsASingleLocalTravelFragment() throws Exception {
        homeBody = HOME;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalTravelActivity.class);
        ActivityController<LocalTravelActivity> controller = Robolectric.buildActivity(LocalTravelActivity.class, intent).setup();
        // A rotation or a process restore recreates the activity from its saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation exactly one LocalTravelFragment must exist; a count of 2 would mean the
        // restored fragment and a newly added one coexist.
        int fragments = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocalTravelFragment) fragments++;
        }
        assertEquals(1, fragments);
    }

    @Test
    public void diyOrderCardIsAddedFromHomePageResource() throws Exception {
        homeBody = HOME;
        diyBody = DIY;
        Activity activity = start();
        // The first card of the day slides in after 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = texts(activity.findViewById(R.id.freeview_vp));
        // The card text joins the product name from DIY with a days-left phrase, and the assertion
        // expects the digit 3 from the reply's RemainDays of -3.
        assertTrue(shown, shown.contains("您的东京自由行") && shown.contains("还有") && shown.contains("3"));
    }

    @Test
    public void failedHomeRequestLeavesTheSectionsHidden() throws Exception {
        // Neither homeBody nor diyBody is set, so both endpoints answer 500.
        Activity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.local_fragment_rni_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.local_fragment_section).getVisibility());
        // freeview_vp is never added when the DIY request fails.
        assertEquals(null, activity.findViewById(R.id.freeview_vp));
    }

    @Test
    public void replyWithoutContentLeavesTheSectionsHidden() throws Exception {
        // A successful ack with an empty Data object must leave the sections as hidden as a failed
        // request does.
        homeBody = "{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{}}";
        Activity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.local_fragment_rni_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.local_fragment_section).getVisibility());
    }

    @Test
    public void locatedCityReloadsThePage() throws Exception {
        homeBody = HOME;
        // A cached coordinate lets the page ask for its city; the LOCATED reply then triggers a
        // second home request and shows no dialog.
        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(31.23, 121.47));
        start();
        waitForHomeRequests(2);
        assertEquals(2, homeRequests.get());
        assertTrue(CtripDialogManager.SHOWN.isEmpty());
    }

    @Test
    public void failedLocationStillReloadsThePage() throws Exception {
        homeBody = HOME;
        // With the location request failing, the page still reloads once and shows exactly one
        // dialog.
        locationFails = true;
        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(31.23, 121.47));
        start();
        waitForHomeRequests(2);
        assertEquals(2, homeRequests.get());
        assertEquals(1, CtripDialogManager.SHOWN.size());
    }

    /**
     * Polls up to 5 s for the home request count to reach count, idling the main looper so replies
     * are handled.
     */
    private void waitForHomeRequests(int count) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && homeRequests.get() < count) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
