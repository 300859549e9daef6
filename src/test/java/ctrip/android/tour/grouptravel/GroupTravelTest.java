/*
 * Opens GroupTravelActivity the way the app does: a plain host activity hands a tour_vacation_grp
 * URL to Bus "tour/handleURL", the test captures the intent it starts and builds the screen from
 * that intent. MockServer serves TourHomePage, QConfig and the bargain product list. The tests
 * wait for the asynchronous data to reach the views, then tap tags, grid cells and the banner, and
 * read the links recorded in CtripH5Manager.OPENED_URLS. One test switches the Robolectric network
 * state off and on to check the offline view and its retry.
 */
package ctrip.android.tour.grouptravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.tangram.MockServer;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.schema.CtripSchemaURL;

/** tour_vacation_grp: the group-tour home opened from its page name, its hot tags and 8-grid from TourHomePage (a grid tap opens the link), and the fallback grid. */
@RunWith(RobolectricTestRunner.class)
public class GroupTravelTest {

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        CtripH5Manager.OPENED_URLS.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String homePage() {
        StringBuilder dest = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            if (i > 1) dest.append(',');
            dest.append("{\"destName\":\"目的地").append(i).append("\",\"appImgUrl\":\"https://img.example/").append(i)
                    .append(".jpg\",\"appLinkUrl\":\"https://m.example/dest").append(i).append("\"}");
        }
        return "{\"Data\":{\"ThemeList\":[{\"key\":\"1\",\"value\":\"海岛游\"},{\"key\":\"2\",\"value\":\"亲子游\"}],"
                + "\"DestinationList\":[" + dest + "]}}";
    }

    private Activity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/handleURL", new CtripSchemaURL(url), Uri.parse(url));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GroupTravelActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GroupTravelActivity.class, next).setup().get();
    }

    /**
     * Asks the adapter for a new view at the position instead of reading laid-out children, so it
     * works before any layout pass.
     */
    private static String cellTitle(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.group_travel_home_item_title)).getText().toString();
    }

    @Test
    public void pageNameOpensTheHomeWhichShowsHotTagsAndTheDestinationGrid() throws Exception {
        server.answer("13517/TourHomePage.json", homePage());
        final Activity activity = open("ctrip://wireless/tour_vacation_grp?guid=g-1");
        assertEquals("g-1", activity.getIntent().getStringExtra("guid"));

        final LinearLayout tags = activity.findViewById(R.id.ll_groupHome_category);
        // Tags and grid come from the same response, and the test waits for both. Position 3 of
        // the last grid showing 目的地8 means that grid holds destinations 5 to 8.
        assertTrue(MockServer.await(() -> tags.getChildCount() == 2
                && "目的地8".equals(cellTitle(activity, R.id.grid_groupHome_last_4, 3))));
        assertEquals("海岛游", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("目的地1", cellTitle(activity, R.id.grid_groupHome_first_4, 0));

        // Tapping the second tag opens a search whose kwd is the percent-encoded UTF-8 form of
        // that theme's value.
        tags.getChildAt(1).performClick();
        String search = CtripH5Manager.OPENED_URLS.get(0);
        assertTrue(search, search.startsWith("ctrip://wireless/tour_vacation_search?") && search.endsWith("&kwd=%E4%BA%B2%E5%AD%90%E6%B8%B8"));

        // A 1080x1920 measure and layout of the whole window gives views real sizes, so the search
        // box width and the grid's laid-out children can be checked.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals(1080, activity.findViewById(R.id.search_box).getWidth());
        GridView last = activity.findViewById(R.id.grid_groupHome_last_4);
        assertTrue(last.isShown());
        // Child 1 of the last grid is 目的地6, the second of destinations 5 to 8.
        View cell = last.getChildAt(1);
        assertEquals("目的地6", ((TextView) cell.findViewById(R.id.group_travel_home_item_title)).getText().toString());
        // A real down/up touch at (5, 5) inside the cell, rather than performClick, goes through
        // the grid's item-click path; its link is the second URL, after the tag's search at index
        // 0.
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("https://m.example/dest6", CtripH5Manager.OPENED_URLS.get(1));
    }

    @Test
    public void failedHomeRequestsLeaveTheConfiguredGridAndNoTags() throws Exception {
        server.fail("13517/TourHomePage.json", 500);
        final Activity activity = open("ctrip://wireless/tour_vacation_grp");
        // Waits until the request arrives, then idles the looper so the failure handling has run
        // before the views are read.
        assertTrue(MockServer.await(() -> server.request("13517/TourHomePage.json") != null));
        MockServer.idleFor(300);

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_groupHome_category)).getChildCount());
        // The fallback grid comes from GroupTravelActivity.config. Config entry 5 shows at
        // position 1 of the last grid, the same offset of four as the server's destinations.
        String configured = GroupTravelActivity.config.getGroupEightGridList().get(5).getTitle();
        assertEquals(configured, cellTitle(activity, R.id.grid_groupHome_last_4, 1));
    }

    @Test
    public void retryAfterTheNetworkReturnsShowsTheHomeContentAgain() throws Exception {
        server.answer("13517/TourHomePage.json", homePage());
        // Every network is marked disconnected before the screen opens, so it shows the retry view
        // instead of the content.
        NetworkInfo[] networks = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        for (NetworkInfo network : networks) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        final Activity activity = open("ctrip://wireless/tour_vacation_grp");
        View content = activity.findViewById(R.id.ll_groupHome_main_content);
        View retry = activity.findViewById(R.id.group_network_status_parent);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());

        for (NetworkInfo network : networks) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        }
        // Once connected, a tap on the retry view swaps the two views back before performClick
        // returns.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void specialSaleBannerAndFourGridShowOnTheHome() throws Exception {
        server.answer("12446/QConfig", "{\"Data\":{\"AppSettingList\":[{\"Key\":\"grouptourbanner\",\"Value\":"
                + "\"{\\\"Tour\\\":{\\\"Banner\\\":[{\\\"appUrl\\\":\\\"https://img.example/b.jpg\\\",\\\"appLink\\\":\\\"https://m.example/sale?a=1\\\"}]}}\"}]}}");
        StringBuilder products = new StringBuilder();
        // Four products, 特卖线路1 to 特卖线路4, priced 1001 to 1004, each departing from city 2.
        for (int i = 1; i <= 4; i++) {
            if (i > 1) products.append(',');
            products.append("{\"productId\":").append(i).append(",\"productName\":\"特卖线路").append(i)
                    .append("\",\"salesPrice\":").append(1000 + i).append(",\"seat\":\"5\",\"departureCity\":{\"cityId\":2,\"cityName\":\"上海\"}}");
        }
        server.answer("APIGetBarginProductListByProductType.json", "{\"groupList\":[{\"barginProductList\":[" + products + "]}]}");
        final Activity activity = open("ctrip://wireless/tour_vacation_grp");

        final ViewGroup grid4 = activity.findViewById(R.id.ll_groupHome_ad);
        final View banner = activity.findViewById(R.id.iv_groupHome_special_sell);
        // The four products sit under two direct children of ll_groupHome_ad; a banner height
        // above zero means the image has been laid out.
        assertTrue(MockServer.await(() -> grid4.getChildCount() == 2 && banner.isShown() && banner.getHeight() > 0));
        java.util.List<String> texts = MockServer.texts(grid4);
        assertTrue(texts.toString(), texts.contains("特卖线路1") && texts.contains("特卖线路4"));

        banner.performClick();
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(0).startsWith("https://m.example/sale?a=1&salecityid="));
    }
}
