/*
 * Checks that the server sender posts to a local mock HTTP server and hands the reply back through
 * the callback. The mock server's base URL goes into the tour.server system property before each
 * test, and the recorded path and body show what the sender posted. A shared callback adds each
 * fresh reply, cached reply and failure message to its own list, and waitFor polls those lists
 * while it drains the main looper. One test sends the same keyed request twice: the second call is
 * answered at once from the cache and then again from the network. The other test shows a 500
 * status ending in onFailure.
 */
package ctrip.android.tour.business.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.config.TourConfig;

@RunWith(RobolectricTestRunner.class)
public class TourServerSenderManagerTest {

    /**
     * JUnit runs each test method on a new instance, so the server, the three lists and the
     * callback start empty every time.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> answers = new ArrayList<>();
    private final List<String> cached = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();

    /**
     * Each callback method only records its argument, so the tests can check what arrived, in what
     * order and through which path.
     */
    private final TourHttpCallBack callBack = new TourHttpCallBack() {
        @Override
        public void onResponse(String responseString) {
            answers.add(responseString);
        }

        @Override
        public void onCacheResponse(String responseString) {
            cached.add(responseString);
        }

        @Override
        public void onFailure(TourHttpFailure error) {
            failures.add(error.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("tour.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void replyReachesTheCallbackAndIsCachedUnderTheKey() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Data\":{\"IsAB\":true}}"));

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME,
                RequestUrlsEnum.HomeGetWhiteList, "{\"id\":1}", callBack, "k");
        waitFor(answers);

        // takeRequest waits up to 5 seconds and returns the first request the server received,
        // here the keyed post.
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/restapi/soa2/12446/GetABPreInfo.json", sent.getPath());
        // The posted JSON body must carry TourConfig.Version under "Version", alongside the
        // caller's own fields.
        assertEquals(TourConfig.Version, JSON.parseObject(sent.getBody().readUtf8()).getString("Version"));
        assertEquals(true, JSON.parseObject(answers.get(0)).getJSONObject("Data").getBoolean("IsAB"));
        // Nothing is stored under "k" before the first call, so its reply arrives only through
        // onResponse.
        assertTrue(cached.isEmpty());

        // The next request with the same key gets the stored reply at once.
        server.enqueue(new MockResponse().setBody("{}"));
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME,
                RequestUrlsEnum.HomeGetWhiteList, "{\"id\":1}", callBack, "k");
        // This is checked without any waiting, so the stored reply from the first call must
        // already be in cached when asyncPostWithTimeout returns, and it must equal that first
        // fresh reply.
        assertEquals(answers.get(0), cached.get(0));
        // The network still answers the second call with the queued "{}", so onResponse runs a
        // second time.
        waitFor(answers, 2);
    }

    @Test
    public void serverErrorReachesOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME,
                RequestUrlsEnum.HomeGetWhiteList, "{}", callBack);
        waitFor(failures);

        // The failure message includes the HTTP status, so a 500 reply can be recognised by its
        // code.
        assertTrue(failures.get(0).contains("500"));
        assertTrue(answers.isEmpty());
    }

    private static void waitFor(List<String> list) throws InterruptedException {
        waitFor(list, 1);
    }

    /** okhttp answers on its own thread and the client posts the callback to the main looper. */
    private static void waitFor(List<String> list, int size) throws InterruptedException {
        // The loop runs at most 250 rounds of 20 ms, about 5 seconds, and stops as soon as the
        // list reaches size. Each round idles the main looper so posted callbacks can run. The
        // assertion fails if the wait ran out or if more than size entries arrived.
        for (int i = 0; i < 250 && list.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, list.size());
    }
}
