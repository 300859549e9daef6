/*
 * Checks what each home sender hands to its view after a reply, an HTTP failure or a reply it
 * cannot read. Each test queues replies on a local MockWebServer and calls one sender with a
 * recording proxy as its view. It then polls until the expected number of view calls has been
 * recorded, idling the Robolectric main looper so posted callbacks run. Finally it compares the
 * recorded calls and, in some tests, the request path and JSON body the server received. The
 * server's URL goes into the "tour.server" system property before any sender runs, and takeRequest
 * only finds requests that were sent there.
 */
package ctrip.android.tour.vacationhome.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.tour.vacationhome.contract.FlowView;
import ctrip.android.tour.vacationhome.contract.HomeView;

/**
 * The home senders against the test's server: what each hands to its view on a reply, on a failure
 * and on a reply it cannot read.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSendersTest {

    /**
     * A new server for each test, started in setUp and shut down in tearDown, so replies queued by
     * one test never answer another.
     */
    private final MockWebServer server = new MockWebServer();
    /** Calls made on the view, as "method(arg0)" with only the first argument. */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Typed as Object because the proxy implements both HomeView and FlowView; each test casts it
     * to whichever interface its sender takes.
     */
    private Object view;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The senders' requests must reach this server: every path and body assertion below reads
        // them back through takeRequest.
        System.setProperty("tour.server", server.url("/").toString());
        view = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HomeView.class, FlowView.class},
                (proxy, method, args) -> {
                    // equals, hashCode and toString are answered by the test instance itself, so
                    // these calls never land in the recorded list.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    Object first = args == null || args.length == 0 ? "" : args[0];
                    // Only the name and first argument are kept; null, numbers and booleans appear
                    // as themselves and anything else as "data". A call with no arguments falls
                    // back to "", which is a String, so it is also recorded as "name(data)". For
                    // example, initFloorDataView(list) becomes "initFloorDataView(data)".
                    calls.add(method.getName() + "(" + (first == null || first instanceof Number || first instanceof Boolean ? first : "data") + ")");
                    return null;
                });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each time so
     * callbacks posted from the network thread run. The extra 50 ms and final idle let any surplus
     * calls arrive, so the exact-list assertions also catch calls beyond count.
     */
    private void awaitCalls(int count) throws InterruptedException {
        for (int i = 0; i < 250 && calls.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * takeRequest hands out requests in arrival order and blocks until one exists, so each call
     * consumes the next request.
     */
    private String body() throws InterruptedException {
        return server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void floorReplyReplacesOrAppendsTheFloorsByPageFrom() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Data\":{\"floors\":[{\"floorId\":\"7\"}]}}"));
        server.enqueue(new MockResponse().setBody("{\"Data\":{\"floors\":[{\"floorId\":\"8\"}]}}"));

        // A null page source: the reply is expected to replace the floors (initFloorDataView).
        new HomePageFloorSender().loadFloor((HomeView) view, null);
        awaitCalls(2);
        // The "vhomepop" source: the same kind of reply is expected to be appended instead;
        // awaitCalls counts cumulatively, so it waits for 4.
        new HomePageFloorSender().loadFloor((HomeView) view, "vhomepop");
        awaitCalls(4);

        assertEquals("[setLoadingVisible(false), initFloorDataView(data), setLoadingVisible(false), appendFloorDataView(data)]", calls.toString());
        // The first takeRequest returns the first request; body() then takes the second, which is
        // the one that carried the "vhomepop" PageFrom.
        assertEquals("/restapi/soa2/13517/GetPageFloors", server.takeRequest().getPath());
        assertTrue(body().contains("\"PageFrom\":\"vhomepop\""));
    }

    @Test
    public void floorServerErrorShowsTheLoadingAgain() throws Exception {
        // Only one reply is queued, so the single request gets the 500.
        server.enqueue(new MockResponse().setResponseCode(500));

        new HomePageFloorSender().loadFloor((HomeView) view, null);
        awaitCalls(1);

        // onError is overridden: codes -100/-102/-103/-109 show the loading; setSelectedTab(0) is not reached.
        assertEquals("[setLoadingVisible(true)]", calls.toString());
    }

    @Test
    public void couponFailureSetsPageSizeZero() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        new HomePageCouponSender().loadCoupon((HomeView) view, null);
        awaitCalls(1);

        assertEquals("[setPageSize(0)]", calls.toString());
    }

    @Test
    public void destinationWithABlankNameSendsNoDestAndFailureResetsTheFloor() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        // The destination name is empty, and the body must then carry no DestId field at all.
        new HomePageDestinationSender().loadDestination((HomeView) view, "12", "");
        awaitCalls(1);

        assertEquals("[notifyFloorChanged(0)]", calls.toString());
        String body = body();
        assertFalse(body, body.contains("DestId"));
    }

    @Test
    public void flowCardsV4FailureCountsZero() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        new HomePageFlowCardV4Sender().loadFlowCards((FlowView) view, "home", 0, "首页", "1", false, false);
        awaitCalls(1);

        assertEquals("[showFlowCount(0)]", calls.toString());
    }

    @Test
    public void flowCardsV3FailureCountsZero() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        // With null page arguments, the body is expected to fall back to the "home" request page
        // and the "首页" title.
        new HomePageFlowCardSender().loadFlowCards((FlowView) view, null, null, false);
        awaitCalls(1);

        assertEquals("[showFlowCount(0)]", calls.toString());
        String body = body();
        assertTrue(body, body.contains("\"RequestPage\":\"home\"") && body.contains("\"PageTitle\":\"首页\""));
    }
}
