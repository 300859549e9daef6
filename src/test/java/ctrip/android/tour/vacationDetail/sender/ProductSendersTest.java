/*
 * Drives the V5 product detail and timing senders against a MockWebServer. The tests check what
 * each sender sends, how it parses replies and which failure code it reports. Each test queues
 * replies first and starts a sender with the RecordingRenderer. It then calls
 * SenderTestSupport.await until the wanted request and call counts are reached, and only after
 * that does it assert.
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

import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;

import static org.junit.Assert.*;

/** ProductDetailSender (V5 detail) and VacationTimingV5Sender: request bodies, parsing and failure codes. */
@RunWith(RobolectricTestRunner.class)
public class ProductSendersTest {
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
    public void detailPostsIdsAndParsesSectionsAndErrors() throws Exception {
        // The reply mixes an error message, a valid BasicInfo and a TagGroupInfo that is a string
        // instead of an object, so one bad section must become null without losing the rest.
        server.enqueue(new MockResponse().setBody("{\"ResponseStatus\":{\"Errors\":[{\"Message\":\"sold out\"}]},"
                + "\"Data\":{\"BasicInfo\":{\"ProductId\":77,\"Title\":\"Kyoto\"},\"TagGroupInfo\":\"not an object\"}}"));
        // Sale city 2, departure city 3 and product 77 are distinct values, so the body checks can
        // tell the fields apart.
        new ProductDetailSender().loadProductDetail(2, 3, 77, true, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("/12447/ProductDetailV5"));
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        assertEquals(77, body.getIntValue("ProductId"));
        assertEquals(2, body.getIntValue("SaleCityId"));
        assertEquals(3, body.getIntValue("DepartureCityId"));

        Object[] args = r.first("updateProductInfo");
        ProductInfoV5 info = (ProductInfoV5) args[0];
        assertEquals("Kyoto", info.getBasicInfoV5().getTitle());
        assertNull(info.getTagGroupInfo());
        assertEquals("sold out", info.getErrors().get(0).getMessage());
        assertEquals(Boolean.TRUE, args[2]);
    }

    @Test
    public void detailHttpFailureReportsCode5() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // On HTTP 500 updateProductInfo is never called, and the renderer sees onRequestFailed
        // with code 5.
        new ProductDetailSender().loadProductDetail(2, 2, 77, false, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        assertNull(r.first("updateProductInfo"));
        assertArrayEquals(new Object[]{5}, r.first("onRequestFailed"));
    }

    @Test
    public void timingParsesEachNodeApart() throws Exception {
        // Only BookInfo is malformed, so it alone should fail to parse while PriceInfo and
        // PrivateTourInfo come through.
        server.enqueue(new MockResponse().setBody("{\"ResponseStatus\":{},\"Data\":{\"BookInfo\":\"bad\","
                + "\"PriceInfo\":{\"MinPrice\":1999},\"PrivateTourInfo\":{\"ProductId\":9}}}"));
        new VacationTimingV5Sender().fetchTiming(VacationTimingV5Sender.Type.timingV5, 2, 2, 77, true, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        assertTrue(server.takeRequest().getPath().endsWith("/12447/ProductDetailTimingV5"));
        Object[] args = r.first("updateTravelOutline");
        DetailTimingInfoV5 timing = (DetailTimingInfoV5) args[0];
        assertNull(timing.getBookInfo());
        assertNotNull(timing.getPriceInfo());
        assertEquals(9, timing.getPrivateTourInfo().getProductId());
    }

    @Test
    public void timingFailureCodesPerType() throws Exception {
        // Three 500 replies, one for each timing type, are used up in call order.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        VacationTimingV5Sender sender = new VacationTimingV5Sender();
        sender.fetchTiming(VacationTimingV5Sender.Type.timingV5, 2, 2, 77, true, r.renderer);
        // Awaiting after each call, with counts growing 1, 2, 3, keeps the recorded calls in the
        // same order as the types.
        SenderTestSupport.await(server, 1, r, 1);
        sender.fetchTiming(VacationTimingV5Sender.Type.independent, 2, 2, 77, true, r.renderer);
        SenderTestSupport.await(server, 2, r, 2);
        sender.fetchTiming(VacationTimingV5Sender.Type.switchMultiLine, 2, 2, 77, true, r.renderer);
        SenderTestSupport.await(server, 3, r, 3);
        assertEquals(3, r.calls.size());
        // Each recorded entry is {name, args}, so index 1 holds the args: codes 6, 9 and 12 for
        // timingV5, independent and switchMultiLine.
        assertArrayEquals(new Object[]{6}, (Object[]) r.calls.get(0)[1]);
        assertArrayEquals(new Object[]{9}, (Object[]) r.calls.get(1)[1]);
        assertArrayEquals(new Object[]{12}, (Object[]) r.calls.get(2)[1]);
    }
}
