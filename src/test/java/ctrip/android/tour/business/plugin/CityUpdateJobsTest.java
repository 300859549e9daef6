/*
 * Runs city-updating actions against a MockWebServer whose base URL is passed through the
 * tour.server system property, then checks both the JSON request body and the stored city.
 * Requests go out off the main thread, so tests first block on takeRequest and then poll with
 * waitUntil, which idles the main looper between sleeps so that work posted there when the reply
 * arrives can finish. Location is faked by caching a coordinate in CTLocationUtil, which tearDown
 * clears along with shutting the server down.
 */
package ctrip.android.tour.business.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.view.h5.view.H5Fragment;

/** CRN plugin actions and the H5 job that ask the city service (13517/LocationCity) and update the departure city. */
@RunWith(RobolectricTestRunner.class)
public class CityUpdateJobsTest {

    /**
     * One reply body reused by most tests: departure and location city 7, sale city 8; tests check
     * these numbers after the update.
     */
    private static final String CITY = "{\"Data\":{\"departureCityId\":7,\"departureCityName\":\"Wuxi\","
            + "\"saleCityId\":8,\"saleCityName\":\"Suzhou\",\"locationCityId\":7,\"locationCityName\":\"Wuxi\"}}";

    /**
     * JUnit creates a new instance per test, so each test gets its own server, started in setUp
     * and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private CRNBaseActivity page;
    private final List<Object[]> answers = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            answers.add(args);
        }
    };

    @Before
    public void setUp() throws Exception {
        ctrip.android.tour.bus.FreshCity.reset();
        // Cleared so no experiment set by an earlier test is still in effect.
        ctrip.android.service.abtest.CtripABTestingManager.getInstance().clearExperiments();
        server.start();
        // Set before any action runs, so requests are aimed at the mock server's root URL.
        System.setProperty("tour.server", server.url("/").toString());
        page = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The cached coordinate is static; clearing it keeps later tests from seeing a location.
        CTLocationUtil.setCachedCoordinate(null);
        server.shutdown();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 seconds in all; on timeout it returns quietly and
     * leaves the next assertion to fail.
     */
    private void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits at most 5 seconds; with no request takeRequest returns null and getPath throws
     * NullPointerException. Every test expects the same service path.
     */
    private RecordedRequest sent() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/restapi/soa2/13517/LocationCity.json", request.getPath());
        return request;
    }

    @Test
    public void openVacationHomeBUpdateSetsTheDepartureCityFromTheService() throws Exception {
        server.enqueue(new MockResponse().setBody(CITY));
        WritableNativeMap data = new WritableNativeMap();
        data.putInt("cityId", 7);
        data.putBoolean("oversea", true);
        // oversea true must give Type 2 in the body; the selected marker is asserted before
        // waiting, so it has to be stored by the time the request has been received.
        new CRNTourPlugin().allEntry(page, "openVacationHomeBUpdate", data, callback);
        JSONObject body = new JSONObject(sent().getBody().readUtf8());
        assertEquals(7, body.getInt("LocationCityId"));
        assertEquals(2, body.getInt("Type"));
        assertEquals("true", CTTourDBCacheUtil.Companion.getInstance().getAsString("departureCitySelected"));
        waitUntil(() -> CurrentCityManager.getDepartureCityId() == 7);
        assertEquals("Wuxi", CurrentCityManager.getDepartureCityName());
    }

    @Test
    public void updateCityInfoMarksTheCityChosen() throws Exception {
        server.enqueue(new MockResponse().setBody(CITY));
        WritableNativeMap data = new WritableNativeMap();
        // departureCityId arrives as a string here; isInternal true gives Type 1, and after the
        // reply the sale city becomes 8 and the city counts as chosen.
        data.putString("departureCityId", "7");
        data.putBoolean("isInternal", true);
        new CRNTourPlugin().allEntry(page, "updateCityInfo", data, callback);
        assertEquals(1, new JSONObject(sent().getBody().readUtf8()).getInt("Type"));
        waitUntil(() -> CurrentCityManager.getDepartureCityId() == 7);
        assertEquals(8, CurrentCityManager.getSaleCityId());
        assertTrue(CacheManager.isChoosedCity());
    }

    @Test
    public void updateCityInfoWithoutACityAsksNothing() throws Exception {
        // The request count is read right away, so this checks that nothing was sent by the time
        // allEntry returns.
        new CRNTourPlugin().allEntry(page, "updateCityInfo", new WritableNativeMap(), callback);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void fetchLocationInfoAnswersTheLocatedCity() throws Exception {
        server.enqueue(new MockResponse().setBody(CITY));
        // The cached coordinate lets the action locate without a real fix; the answer holds suc 1
        // and a locCity with the service's city 7 and latitude 31.5.
        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(31.5, 120.3));
        new CRNTourPlugin().allEntry(page, "depart_city_fetch_location_info", null, callback);
        waitUntil(() -> !answers.isEmpty());
        ReadableMap answer = (ReadableMap) answers.get(0)[0];
        assertEquals(1, answer.getInt("suc"));
        assertEquals(7, answer.getMap("locCity").getInt("departureCityId"));
        assertEquals(31.5, answer.getMap("locCity").getDouble("lat"), 0);
    }

    @Test
    public void getDepartureCityInfoLocatesFirstWhenNoCityWasChosen() throws Exception {
        // the service answers the city already set (Shanghai, 2), so no change dialog is needed
        server.enqueue(new MockResponse().setBody("{\"Data\":{\"departureCityId\":2,\"departureCityName\":\"Shanghai\",\"saleCityId\":2}}"));
        // The city is not marked chosen, so the action locates first; latitude comes back as the
        // string "31.2".
        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(31.2, 121.5));
        new CRNTourPlugin().allEntry(page, "getDepartureCityInfo", null, callback);
        waitUntil(() -> !answers.isEmpty());
        ReadableMap answer = (ReadableMap) answers.get(0)[0];
        assertEquals(2, answer.getInt("departureCityId"));
        assertEquals("Shanghai", answer.getString("departureCityName"));
        assertEquals("31.2", answer.getString("latitude"));
    }

    @Test
    public void h5OverseaLocationSetsTheDepartureCity() throws Exception {
        server.enqueue(new MockResponse().setBody(CITY));
        // The job needs a fragment attached to the page, so it is committed synchronously before
        // the call.
        H5Fragment fragment = new H5Fragment();
        page.getSupportFragmentManager().beginTransaction().add(fragment, "h5").commitNow();
        new TourH5BusinessJob().doBusinessJob("80031", fragment,
                new JSONObject("{\"cityId\":7,\"oversea\":true,\"overseaH5\":\"1\"}"), null);
        JSONObject body = new JSONObject(sent().getBody().readUtf8());
        assertEquals(7, body.getInt("LocationCityId"));
        // overseaH5 "1" overrides the oversea flag: isInternal=false, which the sender takes as its
        // isOversea argument, so the request asks for Type 1 (domestic)
        assertEquals(1, body.getInt("Type"));
        waitUntil(() -> CurrentCityManager.getDepartureCityId() == 7);
        assertEquals("Wuxi", CurrentCityManager.getDepartureCityName());
    }
}
