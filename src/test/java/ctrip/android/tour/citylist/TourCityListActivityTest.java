/*
 * Drives the departure-city list activity through Robolectric, with MockServer serving the fixed
 * CITIES reply. Each test opens the activity with a sourcefrom parameter and waits until the
 * domestic tab's list has an adapter. It then finds city cells by their text and clicks them, and
 * checks the departure city held in CurrentCityManager, the result intent and whether the activity
 * finishes. Other tests cover searching, the history entry left by a pick, a refresh over a cached
 * list, and a failed request. The static current city and the chosen-city cache flag are reset
 * around every test.
 */
package ctrip.android.tour.citylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.business.viewmodel.CityResponseModel;
import ctrip.android.tour.tangram.MockServer;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.view.h5.CtripH5Manager;

/**
 * The native departure-city list: both tabs load DepartureCity.json; a pick sets the departure city, broadcasts
 * ctrip.tour.callback.cityselected (which answers the CRN job openCityList) and returns cityChange.
 */
@RunWith(RobolectricTestRunner.class)
public class TourCityListActivityTest {

    /**
     * The hot list holds 成都 with id 28. The departure list holds one group under alpha X,
     * containing 厦门 with id 25 and pinyin xiamen.
     */
    private static final String CITIES = "{\"Data\":{\"hotCityList\":["
            + "{\"departureCityId\":28,\"departureCityName\":\"成都\",\"pinYin\":\"chengdu\",\"saleCityId\":28,\"saleCityName\":\"成都\",\"internal\":true}],"
            + "\"departureCityList\":[{\"alpha\":\"X\",\"cityList\":["
            + "{\"departureCityId\":25,\"departureCityName\":\"厦门\",\"pinYin\":\"xiamen\",\"saleCityId\":25,\"saleCityName\":\"厦门\",\"internal\":true}]}]}}";

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        CtripH5Manager.OPENED_URLS.clear();
        // Every test starts from departure city 2, so a later reading of 28 or 25 can only come
        // from the pick.
        CurrentCityManager.setCityModel4Departure(null, null, 2, "上海", 2, "上海", true, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The current city lives in a static manager: put back the default city for the tests after these.
        CurrentCityManager.setCityModel4Departure(null, null, 2, "上海", 2, "上海", true, 0);
        CacheManager.setChoosedCity(false);
    }

    /**
     * The source goes into the params map extra. A plain host activity is built first only to give
     * the Intent a context.
     */
    private TourCityListActivity open(String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sourcefrom", source);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, TourCityListActivity.class).putExtra("params", map);
        return Robolectric.buildActivity(TourCityListActivity.class, intent).setup().get();
    }

    private static ListView domesticList(TourCityListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The domestic tab is the DepartureCityList fragment whose tabFlag argument is 1.
            // Until that fragment is attached with its view, the helper returns null, and the
            // await conditions rely on that.
            if (f instanceof DepartureCityList && f.getArguments().getInt("tabFlag") == 1) {
                return f.getView().findViewById(R.id.plantCityList);
            }
        }
        return null;
    }

    /** The row of the list adapter that shows the given city, as a clickable cell. */
    private static View cellFor(ListView list, String name) {
        // Rows are built with getView rather than read from the screen, so a row is found even if
        // the ListView has not laid it out. A match is either the row itself or one of its direct
        // TextView children. Tests use the null result to prove a name is absent.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row instanceof TextView && name.equals(((TextView) row).getText().toString())) return row;
            if (row instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    View cell = ((ViewGroup) row).getChildAt(j);
                    if (cell instanceof TextView && name.equals(((TextView) cell).getText().toString())) return cell;
                }
            }
        }
        return null;
    }

    @Test
    public void aHotCityPickIsBroadcastToTheOpenCityListJobAndReturned() throws Exception {
        server.answer("13517/DepartureCity.json", CITIES);
        List<Object> picked = new ArrayList<>();
        Activity crnHost = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a listener for the openCityList job and collects the first data argument of
        // each delivery. The opened-URL check below shows that this call also launched the
        // rn_tour_depart page.
        Bus.asyncCallData(crnHost, "tour/call_native_data_from_crn", (code, data) -> picked.add(data[0]), "openCityList");
        assertTrue(CtripH5Manager.OPENED_URLS.get(0).contains("rn_tour_depart"));

        final TourCityListActivity activity = open("tour");
        assertTrue(MockServer.await(() -> domesticList(activity) != null && domesticList(activity).getAdapter() != null));
        JSONObject sent = JSON.parseObject(server.request("13517/DepartureCity.json").getBody().readUtf8());
        // The request body must carry an IsInternal flag; its value is not checked.
        assertNotNull(sent.getBoolean("IsInternal"));

        View chengdu = cellFor(domesticList(activity), "成都");
        assertNotNull(chengdu);
        assertNotNull(cellFor(domesticList(activity), "厦门"));
        chengdu.performClick();
        // Only the bus delivery is awaited. The departure city, the result and the finishing state
        // are read after it.
        MockServer.await(() -> !picked.isEmpty());

        JSONObject info = JSON.parseObject((String) picked.get(0));
        // The broadcast JSON names the city as virtualCityId and virtualCityName, here 28 and 成都
        // from the hot list.
        assertEquals(28, info.getIntValue("virtualCityId"));
        assertEquals("成都", info.getString("virtualCityName"));
        assertEquals(28, CurrentCityManager.getDepartureCityId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("cityChange", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSearchPicksFromTheCachedListsAndThePickComesBackAsHistory() throws Exception {
        server.answer("13517/DepartureCity.json", CITIES);
        final TourCityListActivity first = open("grp");
        assertTrue(MockServer.await(() -> domesticList(first) != null && domesticList(first).getAdapter() != null));
        // No pick exists on the first open, so the list has no 历史 header.
        assertNull(cellFor(domesticList(first), "历史"));

        ((EditText) first.findViewById(R.id.search_box)).setText("XIA");
        ListView results = first.findViewById(R.id.search_result_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals(25, CurrentCityManager.getDepartureCityId());
        assertTrue(first.isFinishing());

        // This second open in the same test shows the pick made above: a 历史 header, plus a 厦门 cell
        // whose tag is the city model.
        final TourCityListActivity again = open("grp");
        assertTrue(MockServer.await(() -> domesticList(again) != null && domesticList(again).getAdapter() != null));
        assertNotNull(cellFor(domesticList(again), "历史"));
        View history = cellFor(domesticList(again), "厦门");
        assertEquals(CityResponseModel.class, history.getTag().getClass());

        ((EditText) again.findViewById(R.id.search_box)).setText("zzz");
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_tip).getVisibility());
    }

    @Test
    public void aCachedListRefreshesWithoutLeavingTheLoadingBarOverIt() throws Exception {
        server.answer("13517/DepartureCity.json", CITIES);
        final TourCityListActivity first = open("grp");
        assertTrue(MockServer.await(() -> domesticList(first) != null && domesticList(first).getAdapter() != null));
        // Counts the requests made so far, so the next await can tell that the reopened page asked
        // again.
        final int loaded = server.count("13517/DepartureCity.json");

        final TourCityListActivity again = open("grp");
        // This is checked without waiting, so the 厦门 row must come from the list stored by the
        // first open. The request counted next is a refresh on top of it.
        assertNotNull(cellFor(domesticList(again), "厦门"));
        assertTrue(MockServer.await(() -> server.count("13517/DepartureCity.json") > loaded));
        // Gives the refresh reply time to be applied, then checks that the progress layout stayed
        // hidden.
        MockServer.idleFor(200);
        View progress = ((View) domesticList(again).getParent()).findViewById(R.id.progressLayout);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aFailedListRequestLeavesTheListEmpty() throws Exception {
        server.fail("13517/DepartureCity.json", 500);
        final TourCityListActivity activity = open("vac");
        assertTrue(MockServer.await(() -> server.request("13517/DepartureCity.json") != null));
        // A failure gives nothing to wait for, so a pause plus one await round let any late
        // callback run. The domestic list must still have no adapter.
        Thread.sleep(200);
        MockServer.await(() -> true);
        assertEquals(null, domesticList(activity).getAdapter());
    }
}
