/*
 * Checks the senders behind single detail-page sections against a MockWebServer: the endpoint each
 * calls, what it sends, how it parses a reply and what it reports on failure. Renderer-based
 * senders are awaited through SenderTestSupport. The coupon callback variant is polled by hand,
 * because it reports to a lambda and not to the RecordingRenderer.
 */
package ctrip.android.tour.vacationDetail.sender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.tour.vacationDetailNew.model.TakeCouponData;

import static org.junit.Assert.*;

/** Senders of the page sections: cues, extend, auth timing, comment summary, coupons and the advisor title. */
@RunWith(RobolectricTestRunner.class)
public class SectionSendersTest {
    private MockWebServer server;
    private final RecordingRenderer r = new RecordingRenderer();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("tour.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("tour.server");
    }

    @Test
    public void profileSendersReportTheirFailureCodes() throws Exception {
        // One 500 reply per sender; since the senders run one after another, requests and renderer
        // calls line up by index.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(500));
        new EmotionalCueSender().loadEmotionalCues(2, 2, 77, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        new VacationExtendSender().requestDetailExtend(2, 2, 77, r.renderer);
        SenderTestSupport.await(server, 2, r, 2);
        new TimingByAuthSender().requestProfileCommentInfo(2, 2, 77, r.renderer);
        SenderTestSupport.await(server, 3, r, 3);
        // takeRequest hands back requests in arrival order, matching the three calls above.
        assertTrue(server.takeRequest().getPath().endsWith("/getProductDetailEmotionalCues"));
        assertTrue(server.takeRequest().getPath().endsWith("/ProductDetailExtend"));
        assertTrue(server.takeRequest().getPath().endsWith("/ProductDetailByAuth"));
        // Failure codes by index: 3 for emotional cues, 8 for extend, 7 for auth timing.
        assertArrayEquals(new Object[]{3}, (Object[]) r.calls.get(0)[1]);
        assertArrayEquals(new Object[]{8}, (Object[]) r.calls.get(1)[1]);
        assertArrayEquals(new Object[]{7}, (Object[]) r.calls.get(2)[1]);
    }

    @Test
    public void commentSummaryUsesDiyEndpointAndFailureGivesNull() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // With true as the first argument, the request goes to getCommentSummary under 15656, and
        // a 500 yields null and true.
        new CommentSummarySender().fetchCommentSummary(true, 77L, "", r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        assertTrue(server.takeRequest().getPath().endsWith("/15656/getCommentSummary"));
        assertArrayEquals(new Object[]{null, true}, r.first("updateCommentSummary"));
    }

    @Test
    public void takeCouponSendsIdsAndCodesAndParsesData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Data\":{\"Code\":200,\"TakeCouponList\":[{\"PromotionCode\":\"C1\",\"Code\":0}]}}"));
        // The codes list pairs C1 with a null; only the ids and BuType of the body are checked
        // below.
        new TakeCouponSender().requestTakeCoupon(Arrays.asList(11, 12), Arrays.asList("C1", null), 4, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("/16255/TakeCouponCode"));
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        // A fastjson JSONArray is a List, so it equals a plain list holding the same Integers.
        assertEquals(Arrays.asList(11, 12), body.getJSONArray("PromotionIds"));
        assertEquals(4, body.getIntValue("BuType"));
        TakeCouponData data = (TakeCouponData) r.first("updateTakeCoupon")[0];
        assertEquals(200, data.getCode());
        assertEquals("C1", data.getTakeCouponList().get(0).getPromotionCode());
    }

    @Test
    public void takeCouponCallbackGetsFalseOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        final List<Object> results = new CopyOnWriteArrayList<>();
        new TakeCouponSender().requestTakeCouponWithCallback(Collections.singletonList(11), Collections.singletonList("C1"), 4,
                (ok, data) -> { results.add(ok); results.add(data); });
        // Up to 250 rounds, each idling the main looper so posted callbacks run and then sleeping
        // 20 ms, about five seconds in all, until the lambda has filled the list.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On a 500 the callback gets false and null data.
        assertEquals(Arrays.asList(false, null), results);
    }

    @Test
    public void advisorIdBecomesTitleAndMissingIdIsIgnored() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"advisorId\":\"A9\"}"));
        // The second reply lacks advisorId, so the second load must not call the renderer; the
        // await therefore waits for two requests but only one call.
        server.enqueue(new MockResponse().setBody("{}"));
        new LoginAdvisorSender().loadLoginAdvisor(r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        new LoginAdvisorSender().loadLoginAdvisor(r.renderer);
        SenderTestSupport.await(server, 2, r, 1);
        assertTrue(server.takeRequest().getPath().endsWith("/11419/getLoginUserAdvisorInfo.json"));
        assertEquals(1, r.calls.size());
        assertArrayEquals(new Object[]{"A9", true}, r.first("updateAdvisorId"));
    }
}
