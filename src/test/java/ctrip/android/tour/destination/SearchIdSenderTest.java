/*
 * A fake bundle registered on Bus under "toursearch" answers each async data job with a preset
 * reply, an Object[] of a success flag and a JSON string, and records the parameters it received.
 * DestinationGetSearchIdSender is run against it either directly or through CRNTourPlugin's
 * asso_search action. The SearchPidCallback appends each pid data object or has-result flag to
 * results, so a test can check the exact order of answers. tearDown removes the bundle from Bus's
 * private static OBJECTS map by reflection, so no test leaves its bundle registered for the next
 * one.
 */
package ctrip.android.tour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.WritableNativeMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.tour.business.plugin.CRNTourPlugin;
import ctrip.android.tour.destination.callback.SearchPidCallback;
import ctrip.android.tour.destination.history.SearchHistoryUtil;
import ctrip.android.tour.destination.model.DestinationSearchPidData;
import ctrip.android.tour.destination.sender.DestinationGetSearchIdSender;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.view.h5.CtripH5Manager;

/**
 * DestinationGetSearchIdSender: a numeric keyword goes to the search bundle's toursearch/send_search_server;
 * one product opens its detail, others search the keyword, failures answer "no result" in check mode only.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchIdSenderTest {

    /** The search bundle, answering with the given result. */
    private static class SearchBundle extends BusObject {
        /**
         * Passed unchanged to the listener as the result; each test sets it before sending.
         */
        Object[] reply;
        /**
         * One params array per async call, in call order.
         */
        final List<Object[]> asked = new ArrayList<>();

        SearchBundle() {
            // The Bus name under which the sender reaches this bundle; tearDown removes the same
            // key.
            super("toursearch");
        }

        @Override
        public Object doDataJob(Context context, String bizName, Object... param) {
            return null;
        }

        @Override
        public Object doURLJob(Context context, String url) {
            return null;
        }

        @Override
        public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... param) {
            // The answer comes synchronously inside the call, so results is already filled when
            // sendSearch returns and the tests can assert right away.
            asked.add(param);
            listener.asyncCallResult(bizName, reply);
        }

        @Override
        public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
        }
    }

    private final SearchBundle search = new SearchBundle();
    private final List<Object> results = new ArrayList<>();
    /**
     * Each pid data object and each has-result flag goes into the one list, which keeps their
     * relative order.
     */
    private final SearchPidCallback callback = new SearchPidCallback() {
        @Override
        public void onPidData(DestinationSearchPidData data) {
            results.add(data);
        }

        @Override
        public void onHasResult(boolean hasResult) {
            results.add(hasResult);
        }
    };

    @Before
    public void setUp() {
        // JUnit makes a new test instance per test, so a fresh bundle with an empty asked list is
        // registered every time.
        Bus.register(search);
        CtripH5Manager.OPENED_URLS.clear();
        SearchHistoryUtil.clearHistory("all", "");
    }

    @After
    @SuppressWarnings("unchecked")
    public void tearDown() throws Exception {
        Field objects = Bus.class.getDeclaredField("OBJECTS");
        objects.setAccessible(true);
        ((Map<String, BusObject>) objects.get(null)).remove("toursearch");
    }

    /**
     * The varargs become the bundle's reply: send(true, false, null) replies {false, null} and
     * send(true, "not a flag") replies a one-element array. The keyword is fixed at "12345" and
     * the search type at "all".
     */
    private void send(boolean checkOnly, Object... reply) {
        search.reply = reply;
        DestinationGetSearchIdSender sender = new DestinationGetSearchIdSender();
        sender.setCheckOnly(checkOnly);
        sender.sendSearch(CTTourDBCacheUtil.Companion.getInstance(), "all", "12345", callback);
    }

    @Test
    public void aNumericKeywordFromTheCrnPageOpensTheOneProductFound() {
        // Exactly one product in the list; the plugin path then opens that product's detail page.
        search.reply = new Object[]{true, "{\"products\":[{\"id\":777,\"type\":1,\"departureCityId\":2}]}"};
        Activity page = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
        WritableNativeMap data = new WritableNativeMap();
        data.putString("kwd", "777");
        data.putString("searchType", "all");
        data.putString("category", "");

        // The plugin's own answer is ignored; the checks are on the bundle's input, the opened URL
        // and the history.
        new CRNTourPlugin().allEntry(page, "asso_search", data, args -> { });

        // The bundle receives three parameters, with the keyword second and the search type third.
        assertEquals(Arrays.asList("126", "777", "all"), Arrays.asList(search.asked.get(0)));
        String url = CtripH5Manager.OPENED_URLS.get(0);
        assertTrue(url, url.contains("777"));
        // The numeric keyword is also saved to the "all" history.
        assertEquals("777", SearchHistoryUtil.getHistoryDisplayNames("all", "").get(0));
    }

    @Test
    public void severalProductsHandTheKeywordBackAsPid() {
        send(false, true, "{\"products\":[{\"id\":1},{\"id\":2}]}");
        DestinationSearchPidData data = (DestinationSearchPidData) results.get(0);
        // With two products there is no single product, and the pid data carries the keyword
        // itself as pId.
        assertNull(data.getSingle());
        assertEquals("12345", data.getpId());
    }

    @Test
    public void inCheckModeOnlyWhetherThereIsAResultIsAnswered() {
        send(true, true, "{\"products\":[{\"id\":1}]}");
        send(true, true, "{\"products\":[]}");
        // In check mode one product answers true, an empty list answers false, and no pid data is
        // sent.
        assertEquals(Arrays.<Object>asList(true, false), results);
    }

    @Test
    public void failuresAnswerNoResultInCheckModeAndNothingOtherwise() {
        // Three failure shapes: a false flag, a reply whose first element is not a flag, and text
        // that is not JSON; each answers false in check mode.
        send(true, false, null);
        send(true, "not a flag");
        send(true, true, "not json");
        assertEquals(Arrays.<Object>asList(false, false, false), results);

        results.clear();
        send(false, false, null);
        send(false, true, "not json");
        // Outside check mode the same failures reach the callback with nothing.
        assertTrue(results.isEmpty());
    }
}
