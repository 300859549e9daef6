/*
 * Each test sets MockServer to reply or fail on one path, runs one group-tour sender with a
 * CallBackObject that records (ok, entity) pairs, and waits on settle. It then checks the recorded
 * pair and the JSON body the server received. The server is started before and shut down after
 * every test, so its replies and recorded requests do not carry across tests.
 */
package ctrip.android.tour.grouptravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.grouptravel.model.SpecialSellGridInfo;
import ctrip.android.tour.grouptravel.model.SpecialSellInfo;
import ctrip.android.tour.grouptravel.sender.SpecialSellBannerSender;
import ctrip.android.tour.grouptravel.sender.SpecialSellGridSender;
import ctrip.android.tour.grouptravel.sender.TopTripTypeSender;
import ctrip.android.tour.tangram.MockServer;

/** Group-tour senders: the banner's JSON-in-JSON setting, the special grid's first group, and their failure paths. */
@RunWith(RobolectricTestRunner.class)
public class GroupTravelSendersTest {

    private MockServer server;
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Stores each answer as {ok, entity}, so calls.get(0)[0] is the success flag and [1] is the
     * parsed model.
     */
    private final BaseSend.CallBackObject callback = (ok, entity) -> calls.add(new Object[]{ok, entity});

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Waits for the reply to be delivered, then lets the main looper run. */
    private void settle(String path) throws Exception {
        assertTrue(MockServer.await(() -> server.count(path) == 1));
        MockServer.idleFor(300);
    }

    @Test
    public void bannerSettingValueIsParsedAsJsonInsideJson() throws Exception {
        // The setting's Value is a string holding escaped JSON, so the sender must parse a second
        // time to reach Tour.Banner[0].appLink.
        server.answer("12446/QConfig", "{\"Data\":{\"AppSettingList\":[{\"Key\":\"grouptourbanner\",\"Value\":"
                + "\"{\\\"Tour\\\":{\\\"Banner\\\":[{\\\"appUrl\\\":\\\"https://img.example/b.jpg\\\",\\\"appLink\\\":\\\"https://m.example/sale\\\"}]}}\"}]}}");
        new SpecialSellBannerSender().requestDynamicConfig(callback);
        settle("12446/QConfig");
        assertEquals(true, calls.get(0)[0]);
        assertEquals("https://m.example/sale", ((SpecialSellInfo) calls.get(0)[1]).getAppLink());
        // The request asks only for the grouptourbanner key.
        assertEquals("[\"grouptourbanner\"]", JSONObject.parseObject(server.lastBody("12446/QConfig")).getJSONArray("KeyList").toJSONString());
    }

    @Test
    public void bannerUnderAnotherKeyReportsFailure() throws Exception {
        // The only setting has a different key, so no banner is found; the answer is ok false with
        // a null entity.
        server.answer("12446/QConfig", "{\"Data\":{\"AppSettingList\":[{\"Key\":\"other\",\"Value\":\"{}\"}]}}");
        new SpecialSellBannerSender().requestDynamicConfig(callback);
        settle("12446/QConfig");
        assertEquals(false, calls.get(0)[0]);
        assertNull(calls.get(0)[1]);
    }

    @Test
    public void specialGridReadsOnlyTheFirstGroupAndDropsAListWithABrokenProduct() throws Exception {
        // Two groups: only the first group's one-product list is read, which gives a grid of size
        // 1.
        server.answer("APIGetBarginProductListByProductType.json", "{\"groupList\":[{\"barginProductList\":["
                + "{\"productId\":1,\"productName\":\"北京5日\",\"salesPrice\":1999}]},{\"barginProductList\":[{\"productId\":2}]}]}");
        new SpecialSellGridSender(2).requestSpecialSellGrid(callback);
        settle("APIGetBarginProductListByProductType.json");
        List<?> grid = (List<?>) calls.get(0)[1];
        assertEquals(1, grid.size());
        assertEquals("北京5日", ((SpecialSellGridInfo) grid.get(0)).getProductName());

        calls.clear();
        // Resets the recorded requests so that settle's count of 1 holds for the second request.
        server.requests.clear();
        // One productId is not a number; the whole list is dropped and the answer is a failure,
        // not a partial grid.
        server.answer("APIGetBarginProductListByProductType.json", "{\"groupList\":[{\"barginProductList\":["
                + "{\"productId\":1},{\"productId\":\"not-a-number\"}]}]}");
        new SpecialSellGridSender(2).requestSpecialSellGrid(callback);
        settle("APIGetBarginProductListByProductType.json");
        assertEquals(false, calls.get(0)[0]);
        assertNull(calls.get(0)[1]);
    }

    @Test
    public void hotTagFailureHandsOnFalse() throws Exception {
        // An HTTP 500 on the hot-tag endpoint.
        server.fail("13517/TourHomePage.json", 500);
        new TopTripTypeSender(2).requestTopTripTypes(callback);
        settle("13517/TourHomePage.json");
        assertEquals(false, calls.get(0)[0]);
        assertNull(calls.get(0)[1]);
        // DepartureCityId in the request body is the 2 passed to the TopTripTypeSender
        // constructor.
        assertEquals(2, JSONObject.parseObject(server.lastBody("13517/TourHomePage.json")).getIntValue("DepartureCityId"));
    }
}
