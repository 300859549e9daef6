/*
 * Exercises the plugin found in CRNPluginManager's registered list by calling its allEntry
 * dispatcher with an action name, a WritableNativeMap payload and a recording Callback, then
 * draining the main looper so posted work finishes before anything is asserted. Results are
 * observed through four channels: values handed to the callback, activities started from the page
 * or the application, URLs recorded in CtripH5Manager.OPENED_URLS, and TourEventBusModelResult
 * events caught by this test's own EventBus subscriber. setUp must find the plugin and register
 * the subscriber before any action runs, and tearDown unregisters it so the next test starts with
 * no listener left over.
 */
package ctrip.android.tour.business.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.business.crnactivity.IndependentTravelCRNActivity;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.view.h5.CtripH5Manager;

/** The "Tour" CRN plugin registered at bundle start: each action name, called as a CRN page calls it. */
@RunWith(RobolectricTestRunner.class)
public class CRNTourPluginTest {

    /**
     * Built fresh for each test through Robolectric's full setup (create, start, resume), so
     * findViewById and isFinishing reflect a live activity.
     */
    private CRNBaseActivity page;
    private CRNTourPlugin plugin;
    /**
     * Each callback invocation appends its whole argument array; answer() reads the first argument
     * of the latest one, while some tests index answers by call order instead.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            answers.add(args);
        }
    };
    /**
     * Filled by onEvent while this instance is registered; tests read events.get(0), so the first
     * event posted by the action is the one checked.
     */
    private final List<TourEventBusModelResult> events = new ArrayList<>();

    @Before
    public void setUp() {
        ctrip.android.tour.bus.FreshCity.reset();
        page = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
        // OPENED_URLS is static and survives between tests; clearing it lets h5() and the
        // emptiness checks see only this test's URLs.
        CtripH5Manager.OPENED_URLS.clear();
        // The plugin is taken from the registry rather than constructed, so the first test also
        // proves registration; if none is registered plugin stays null and every call() throws
        // NullPointerException, and if several match the last one wins.
        plugin = null;
        for (CRNPlugin p : CRNPluginManager.get().getPlugins()) {
            if (p instanceof CRNTourPlugin) plugin = (CRNTourPlugin) p;
        }
        // Registered before any action runs so that events the action posts reach onEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the default EventBus keeps a reference to this instance and would keep
        // adding later events to its list.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must be public and annotated for EventBus to find it; it receives every
     * TourEventBusModelResult posted while registered.
     */
    @Subscribe
    public void onEvent(TourEventBusModelResult result) {
        events.add(result);
    }

    /**
     * Idling the main looper runs the tasks the action posted, so the started activity, opened URL
     * or callback answer exists before the test asserts. Null data is allowed and used by actions
     * that read no input.
     */
    private void call(String name, WritableNativeMap data) {
        plugin.allEntry(page, name, data, callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads arguments in key/value pairs: an Integer value goes in with putInt, a Boolean with
     * putBoolean, anything else is cast to String. For example map("cityId", 7, "cityName",
     * "Wuxi") gives an int cityId and a string cityName; map() gives an empty map, and an odd
     * argument count throws ArrayIndexOutOfBoundsException.
     */
    private static WritableNativeMap map(Object... keyValues) {
        WritableNativeMap m = new WritableNativeMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Integer) m.putInt((String) keyValues[i], (Integer) v);
            else if (v instanceof Boolean) m.putBoolean((String) keyValues[i], (Boolean) v);
            else m.putString((String) keyValues[i], (String) v);
        }
        return m;
    }

    /**
     * Throws if the callback was never invoked; the cast assumes the action answered with a map as
     * its first argument.
     */
    private ReadableMap answer() {
        return (ReadableMap) answers.get(answers.size() - 1)[0];
    }

    /**
     * Latest recorded URL; throws IndexOutOfBoundsException when nothing was opened.
     */
    private String h5() {
        return CtripH5Manager.OPENED_URLS.get(CtripH5Manager.OPENED_URLS.size() - 1);
    }

    @Test
    public void registeredAtBundleStartUnderTheNameTour() {
        assertNotNull(plugin);
        assertEquals("Tour", plugin.getPluginName());
    }

    @Test
    public void getDepartureCityInfoAnswersTheChosenCityFromCache() {
        // Marking the city as chosen makes the action answer straight from the stored city;
        // CityUpdateJobsTest covers the unchosen case, which asks the location service first.
        CacheManager.setChoosedCity(true);
        call("getDepartureCityInfo", null);
        assertEquals(CurrentCityManager.getDepartureCityId(), answer().getInt("departureCityId"));
        assertEquals(CurrentCityManager.getDepartureCityName(), answer().getString("departureCityName"));
        assertEquals(true, answer().getBoolean("isInternal"));
    }

    @Test
    public void departCityCacheLocationInfoAnswersTheCurrentCity() {
        call("depart_city_cache_location_info", null);
        assertEquals(CurrentCityManager.getSaleCityId(), answer().getInt("saleCityId"));
    }

    @Test
    public void openTTDOpensTheOverseasCrnPageForTheCity() {
        // cityId goes in as an int and cityName as a string; both must appear in the CRN URL
        // carried by the ComponentName extra.
        call("openTTD", map("cityId", 7, "cityName", "Tokyo", "src", "home"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(IndependentTravelCRNActivity.class.getName(), intent.getComponent().getClassName());
        String url = ((CRNURL) intent.getSerializableExtra("ComponentName")).url;
        assertTrue(url, url.startsWith("/rn_ttd_act/_crn_config?CRNModuleName=rn_ttd_act&CRNType=1&initialPage=overseasindex"));
        assertTrue(url, url.contains("7") && url.contains("Tokyo"));
    }

    @Test
    public void openApplicationURLHandsTheUrlToTheSystemInANewTask() {
        // The intent is started from the application rather than the page, which is why the
        // NEW_TASK flag must be set.
        call("openApplicationURL", map("url", "https://m.travel.example/x"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://m.travel.example/x", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openVacationHomeBFromOverseaOpensTheHomeForSrcVac() {
        // With from=oversea and src=vac only the target activity is checked; no destination extras
        // are expected.
        call("openVacationHomeB", map("from", "oversea", "src", "vac"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VacationHomeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void openVacationHomeBFromTicketOpensTheHomeForTheDestination() {
        // The int cityId 7 comes back as the string extra "7" on the started intent.
        call("openVacationHomeB", map("from", "ticket", "src", "vac", "cityId", 7, "cityName", "Wuxi"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VacationHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("destId"));
        assertEquals("Wuxi", intent.getStringExtra("destName"));
    }

    @Test
    public void callAndRemoveIMServiceWindowShowAndHideTheChatButton() {
        // The chat button is looked up by a fixed view id under the content frame;
        // removeIMServiceWindow needs no data and must take the same view away.
        call("callIMServiceWindow", map("conversationType", "chat", "logActionCode", "c1"));
        assertNotNull(page.findViewById(android.R.id.content).findViewById(0xBFFFFF));
        call("removeIMServiceWindow", null);
        assertNull(page.findViewById(android.R.id.content).findViewById(0xBFFFFF));
    }

    @Test
    public void callNativeIMPhoneWindowShowsTheConsultPopup() {
        // params is a JSON string whose imEntry field is itself a JSON-encoded string, hence the
        // double escaping.
        call("callNativeIMPhoneWindow", map("params",
                "{\"imEntry\":\"{\\\"inquiry\\\":true,\\\"mobile\\\":\\\"4000\\\"}\",\"productId\":\"9\",\"pageId\":\"p\",\"proposal\":false}"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void searchHistoryIsReadAndCleared() {
        // History is seeded through the static saver rather than an action, with the remaining
        // arguments left null.
        CRNTourPlugin.saveSearchHistory(page, "all", "Tokyo", "Tokyo", null, null, null, null, null, null, null);
        call("dest_getSearchHistoryData", map("searchType", "all"));
        // Answers are checked by call order: the history comes back as a JSON array string, the
        // clear as true, then the history again as an empty array.
        assertEquals("[\"Tokyo\"]", answers.get(0)[0]);
        call("dest_destinationClear", map("searchType", "all"));
        assertEquals(true, answers.get(1)[0]);
        call("dest_getSearchHistoryData", map("searchType", "all"));
        assertEquals("[]", answers.get(2)[0]);
    }

    @Test
    public void searchHistoryClickOpensTheSearchPageForTheKeyword() {
        call("dest_searchHistoryClick", map("kwd", "Tokyo", "searchType", "all"));
        assertTrue(h5(), h5().contains("Tokyo"));
    }

    @Test
    public void destinationClickOpensTheSearchPageForTheKeyword() {
        // poid is passed as an int; only the keyword is checked in the opened URL.
        call("dest_destinationClick", map("kwd", "Tokyo", "poid", 12, "searchType", "all"));
        assertTrue(h5(), h5().contains("Tokyo"));
    }

    @Test
    public void associationSearchOpensTheSearchPageOrHandsTheKeywordBack() {
        call("asso_search", map("kwd", "Tokyo", "searchType", "all"));
        assertTrue(h5(), h5().contains("Tokyo"));

        // With callBackSource "1" the keyword is not opened as a page but posted as an event
        // marked as coming from search, and the page finishes.
        call("asso_search", map("kwd", "Osaka", "searchType", "all", "callBackSource", "1"));
        assertEquals("Osaka", events.get(0).getAdvancedSearchDestinationModel().getKwd());
        assertEquals(TourEventBusModelResult.Companion.getSearch(), events.get(0).getPageFrom());
        assertTrue(page.isFinishing());
    }

    @Test
    public void associationSearchForANumberAsksTheSearchBundleFirst() {
        // ABSENT_CALLS is static, so it is cleared to make index 0 this test's call; a keyword
        // made only of digits goes to the search bundle and no URL is opened.
        ctrip.android.bus.Bus.ABSENT_CALLS.clear();
        call("asso_search", map("kwd", "1234", "searchType", "all"));
        assertEquals("toursearch/send_search_server", ctrip.android.bus.Bus.ABSENT_CALLS.get(0).bizName);
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
    }

    @Test
    public void associationHistorySearchWithACallBackSourceHandsTheKeywordToTheHome() {
        // callBackSource "0" marks the event as coming from the vacation home rather than search.
        call("asso_history_search", map("kwd", "Tokyo", "searchType", "all", "callBackSource", "0"));
        assertEquals("Tokyo", events.get(0).getAdvancedSearchDestinationModel().getKwd());
        assertEquals(TourEventBusModelResult.Companion.getVacHome(), events.get(0).getPageFrom());
        assertTrue(page.isFinishing());
    }

    @Test
    public void jumpToDestinationOpensTheAssociateCrnPage() {
        call("discovery_jumpToDestination", map("module", "m1"));
        String url = h5();
        // The URL must start with the fixed associate page prefix, carry searchType, sendEvent and
        // the passed module anywhere in its query, and end with the abTest and pageType pair.
        assertTrue(url, url.startsWith("/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&"));
        assertTrue(url, url.contains("searchType=all") && url.contains("sendEvent=true") && url.contains("module=m1"));
        assertTrue(url, url.endsWith("&abTest=B&pageType=0"));
    }

    @Test
    public void associationDestinationOpensTheAssociatePageAndClosesThePage() {
        call("asso_destination", map("category", "c1"));
        assertTrue(h5(), h5().contains("category=c1"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void jumpToVacationHomeOpensTheHomeWithBackHome() {
        // Null data is enough; the started home must carry back=home.
        call("discovery_jumpToVacationHome", null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(VacationHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home", intent.getStringExtra("back"));
    }

    @Test
    public void selectCitySetsTheDepartureCityRecordsHistoryAndTellsThePage() {
        // With pageFrom vacHome the global departure city becomes 7, the chosen flag is set, the
        // event carries city 7 and the page finishes; history for pageCode p1 then holds exactly
        // that one city.
        call("depart_city_select_city", map("isInternal", true, "departureCityId", 7, "saleCityId", 8,
                "departureCityName", "Wuxi", "saleCityName", "Suzhou", "pageCode", "p1", "pageFrom", "vacHome"));
        assertEquals(7, CurrentCityManager.getDepartureCityId());
        assertEquals(true, CacheManager.isChoosedCity());
        assertEquals(7, events.get(0).getCityModel().getDepartureCityId());
        assertTrue(page.isFinishing());

        call("depart_city_history_info", map("pageCode", "p1", "segIndex", 0));
        ReadableArray cities = answer().getArray("cities");
        assertEquals(1, cities.size());
        assertEquals("Wuxi", cities.getMap(0).getString("departureCityName"));
    }

    @Test
    public void cityPickedForTheSearchPageLeavesTheDepartureCity() {
        // Captured before the call: when pageFrom is the search marker the global departure city
        // must stay unchanged while the event still carries 7.
        int before = CurrentCityManager.getDepartureCityId();
        call("depart_city_select_city", map("isInternal", true, "departureCityId", 7, "saleCityId", 8,
                "departureCityName", "Wuxi", "saleCityName", "Suzhou", "pageCode", "p1",
                "pageFrom", TourEventBusModelResult.Companion.getSearch()));
        assertEquals(before, CurrentCityManager.getDepartureCityId());
        assertEquals(7, events.get(0).getCityModel().getDepartureCityId());
    }

    @Test
    public void otherNamesGoToTheTourBusAndOpenCityListAnswersThePickedCity() {
        // The answer arrives only after the city-selected broadcast, with its cityinfo string
        // passed through unchanged.
        call("openCityList", map());
        assertTrue(h5(), h5().startsWith("/rn_tour_depart/_crn_config?"));
        Intent picked = new Intent("ctrip.tour.callback.cityselected").putExtra("cityinfo", "{\"cityId\":7}");
        page.sendBroadcast(picked);
        // Broadcast delivery is queued on the main looper, so it must be idled again before the
        // answer exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"cityId\":7}", answers.get(0)[0]);
    }

    @Test
    public void emptyNameDoesNothing() {
        // An empty action name must neither answer nor open any URL.
        call("", map());
        assertTrue(answers.isEmpty());
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
    }
}
