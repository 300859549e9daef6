/*
 * Tests the nearby-user map activity against the tangram MockServer. That server records each
 * request and its body per endpoint, and replies with the JSON set through answer or the status
 * set through fail. intentFor resolves a page URL through the Bus route into the
 * VacationMapActivity intent, the activity is built from it, and MockServer.await polls until the
 * expected requests and views have appeared. Assertions then read request bodies through body,
 * popups through latestPopup, and view state.
 */
package ctrip.android.tour.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.tangram.MockServer;
import ctrip.business.schema.CtripSchemaURL;

/** tour_nearby_userlist_map: the map opened from its page name, its user groups, user list, hot sales and filter. */
@RunWith(RobolectricTestRunner.class)
public class VacationMapTest {

    /**
     * Endpoint names matched against request paths to answer, count and read the map's three data
     * requests.
     */
    private static final String COLLECTIONS = "vtmImGetNearByUserCollections.json";
    private static final String USERS = "vtmImGetNearByUsersByGeoHash.json";
    private static final String HOT_SALES = "vtmImGetNearbyHotSaleProductList.json";

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        // Two user groups of 3 and 2 users, so the count label is expected to show 3 + 2 = 5; the
        // first group's geohash is sent when its user list is opened.
        server.answer(COLLECTIONS, "{\"userCollections\":[{\"count\":3,\"latitude\":31.2,\"longitude\":121.4,\"preGeoHash\":\"wtw3s\"},"
                + "{\"count\":2,\"latitude\":31.3,\"longitude\":121.5,\"preGeoHash\":\"wtw3t\"}]}");
        // Two users for the list popup; only the first has a tag.
        server.answer(USERS, "{\"collectionUsers\":[{\"nickName\":\"小明\",\"gender\":\"M\",\"distance\":\"1.2km\",\"userTags\":[{\"tagName\":\"摄影\"}]},"
                + "{\"nickName\":\"小红\",\"gender\":\"F\",\"distance\":\"800m\",\"userTags\":[]}]}");
        // One product, so the hot-sale pager adapter should hold one page.
        server.answer(HOT_SALES, "{\"nearbyHotSaleProductList\":[{\"productId\":11,\"productName\":\"外滩夜游\",\"price\":99,"
                + "\"latitude\":31.2,\"longitude\":121.4}]}");
    }

    @After
    public void tearDown() throws Exception {
        // The cached coordinate is static and would otherwise carry into the next test.
        CTLocationUtil.setCachedCoordinate(null);
        server.shutdown();
    }

    private Intent intentFor(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The Bus call's result is ignored here; the started intent shows the route resolved.
        Bus.callData(host, "tour/handleURL", new CtripSchemaURL(url), Uri.parse(url));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VacationMapActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private JSONObject body(String path) {
        // Parses, with fastjson, the last request body sent to that endpoint.
        return JSONObject.parseObject(server.lastBody(path));
    }

    @Test
    public void pageNameOpensTheMapWithItsUserGroupsHotSalesAndUserList() throws Exception {
        Intent intent = intentFor("ctrip://wireless/tour_nearby_userlist_map?destCityId=7&lat=31.2&lng=121.4");
        assertEquals(7, intent.getIntExtra("destCityId", 0));
        final VacationMapActivity activity = Robolectric.buildActivity(VacationMapActivity.class, intent).setup().get();
        final TextView count = activity.findViewById(R.id.map_user_count);
        final ViewPager hotSales = activity.findViewById(R.id.map_hot_sale_pager);
        // Built from the same string resource the activity uses, with the summed group count 5.
        final String five = activity.getString(R.string.tour_map_nearby_users, 5);
        assertTrue(MockServer.await(() -> five.contentEquals(count.getText())
                && hotSales.getAdapter() != null && hotSales.getAdapter().getCount() == 1));
        assertEquals(View.VISIBLE, hotSales.getVisibility());
        // The coordinates from the URL are sent as the group request's latitude and longitude.
        assertEquals("31.2", body(COLLECTIONS).getString("latitude"));
        assertEquals("121.4", body(COLLECTIONS).getString("longitude"));

        count.performClick();
        assertTrue(MockServer.await(() -> latestPopup() != null));
        // Opening the list requests the users of the first group.
        assertEquals("wtw3s", body(USERS).getString("preGeoHash"));
        View list = latestPopup().getContentView();
        ListView users = list.findViewById(R.id.nearby_list_lv);
        assertEquals(2, users.getAdapter().getCount());
        View row = users.getAdapter().getView(0, null, users);
        assertTrue(MockServer.texts(row).toString(), MockServer.texts(row).contains("小明") && MockServer.texts(row).contains("摄影"));
        // The list header shows the 2 users returned, not the group's count of 3.
        assertEquals(activity.getString(R.string.tour_map_nearby_users, 2),
                ((TextView) list.findViewById(R.id.travel_friend_count)).getText().toString());
    }

    @Test
    public void confirmedFilterAsksForTheUserGroupsAgainWithTheChoice() throws Exception {
        VacationMapActivity activity = Robolectric.buildActivity(VacationMapActivity.class,
                intentFor("ctrip://wireless/tour_nearby_userlist_map?destCityId=7&lat=31.2&lng=121.4")).setup().get();
        assertTrue(MockServer.await(() -> server.request(COLLECTIONS) != null));
        activity.findViewById(R.id.quick_filter).performClick();
        PopupWindow popup = latestPopup();
        GridView gender = popup.getContentView().findViewById(R.id.gender_gv_00);
        // Selects position 1 of the gender grid; confirming must re-request the groups with a
        // gender field, show the filter marker and dismiss the popup.
        gender.performItemClick(null, 1, 1);
        popup.getContentView().findViewById(R.id.pop_confirm).performClick();

        assertTrue(MockServer.await(() -> server.count(COLLECTIONS) == 2));
        assertNotNull(server.lastBody(COLLECTIONS), body(COLLECTIONS).getString("gender"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quick_filter_state).getVisibility());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void badDestCityAndALoneLatFallBackToCity2AndTheCachedLocation() throws Exception {
        CTLocationUtil.setCachedCoordinate(new ctrip.android.location.CTCoordinate2D(22.5, 114.1));
        Intent intent = intentFor("ctrip://wireless/tour_nearby_userlist_map?destCityId=abc&lat=31.2");
        // 'abc' is not an integer, so destCityId falls back to 2; a lat without lng is dropped,
        // leaving both extras at 0.0.
        assertEquals(2, intent.getIntExtra("destCityId", 0));
        assertEquals(0.0, intent.getDoubleExtra("lat", -1), 0);
        assertEquals(0.0, intent.getDoubleExtra("lng", -1), 0);

        Robolectric.buildActivity(VacationMapActivity.class, intent).setup();
        assertTrue(MockServer.await(() -> server.request(HOT_SALES) != null));
        // With no coordinates in the intent, the hot-sale request uses the cached location.
        assertEquals("22.5", body(HOT_SALES).getString("latitude"));
        assertEquals("114.1", body(HOT_SALES).getString("longitude"));
    }

    @Test
    public void sharingSwitchFollowsTheStatusAndTurnsOffOnlyOnASuccessAck() throws Exception {
        // lbsStatus 1 turns the sharing switch on; the first set-flag reply is a Failure ack.
        server.answer("vtmImHomeGetLbsStatus.json", "{\"lbsStatus\":1}");
        server.answer("vtmSetCoordinateSharedFlag.json", "{\"ResponseStatus\":{\"Ack\":\"Failure\"}}");
        VacationMapActivity activity = Robolectric.buildActivity(VacationMapActivity.class,
                intentFor("ctrip://wireless/tour_nearby_userlist_map?lat=31.2&lng=121.4")).setup().get();
        final View share = activity.findViewById(R.id.map_share_state);
        assertTrue(MockServer.await(share::isSelected));

        share.performClick();
        assertTrue(MockServer.await(() -> server.count("vtmSetCoordinateSharedFlag.json") == 1));
        // Clicking a switch that is on asks to turn sharing off.
        assertEquals("OFF", body("vtmSetCoordinateSharedFlag.json").getString("isShared"));
        // After the failed ack the switch must still be on; only the Success ack set next turns it
        // off.
        MockServer.idleFor(300);
        assertTrue(share.isSelected());

        server.answer("vtmSetCoordinateSharedFlag.json", "{\"ResponseStatus\":{\"Ack\":\"Success\"}}");
        share.performClick();
        assertTrue(MockServer.await(() -> !share.isSelected()));
    }

    @Test
    public void failedRepliesLeaveTheCountHotSalesAndSwitchUntouched() throws Exception {
        server.fail(COLLECTIONS, 500);
        server.fail(HOT_SALES, 500);
        server.fail("vtmImHomeGetLbsStatus.json", 500);
        VacationMapActivity activity = Robolectric.buildActivity(VacationMapActivity.class,
                intentFor("ctrip://wireless/tour_nearby_userlist_map?lat=31.2&lng=121.4")).setup().get();
        final TextView count = activity.findViewById(R.id.map_user_count);
        final CharSequence before = count.getText().toString();
        // Waits for the three failing requests, then idles so any reply handling has run before
        // checking that nothing changed.
        assertTrue(MockServer.await(() -> server.requests.size() >= 3));
        MockServer.idleFor(300);
        assertEquals(before, count.getText().toString());
        assertTrue(((ViewPager) activity.findViewById(R.id.map_hot_sale_pager)).getAdapter() == null);
        assertTrue(!activity.findViewById(R.id.map_share_state).isSelected());
    }
}
