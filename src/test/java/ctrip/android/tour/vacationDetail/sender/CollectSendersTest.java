/*
 * Exercises the favorite state, add and cancel senders against a MockWebServer. Each test queues
 * its reply, fires a sender with a RecordingRenderer and waits in SenderTestSupport.await for the
 * request and the renderer call. It then reads the recorded request body and the renderer calls.
 * The server address reaches the senders through the tour.server property, set before each test
 * and cleared after, and tearDown also signs out so a user set in one test does not leak into the
 * next.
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

import ctrip.android.tour.vacationDetail.modelV4.CollectStateInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;

import static org.junit.Assert.*;

/** Favorite senders: state (biz type, failure → null state), add and cancel (request, failure codes 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class CollectSendersTest {
    private MockWebServer server;
    /**
     * JUnit 4 makes a new test instance per method, so each test starts with an empty recorder.
     */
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
        CtripLoginManager.logOut();
    }

    /**
     * Parses product basics through fastjson with product id 88, so the sent ProductID can be told
     * apart from the page product id 77 passed to the senders.
     */
    private static BasicInfoV5 basic(int pattern, int category) {
        return JSON.parseObject("{\"ProductId\":88,\"ProductPatternId\":" + pattern + ",\"ProductCategoryId\":" + category + "}", BasicInfoV5.class);
    }

    @Test
    public void stateSendsBizTypeAndParsesWholeBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ResultCode\":1,\"ResultList\":[]}"));
        // Pattern 2 with category 34 is expected to go out as the PLANE_HOTEL biz type.
        new CollectStateSender().loadCollectState(2, 3, 77, basic(2, 34), r.renderer);
        // Blocks until one request and one renderer call exist before anything is read.
        SenderTestSupport.await(server, 1, r, 1);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("/10108/IsMyFavorites"));
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        JSONObject query = body.getJSONArray("QueryList").getJSONObject(0);
        assertEquals("PLANE_HOTEL", query.getString("BizType"));
        assertEquals(88, query.getIntValue("ProductID"));
        // The top-level ProductId takes the 77 passed to the call, while the query entry takes 88
        // from the basics.
        assertEquals(77, body.getIntValue("ProductId"));
        assertEquals(1, ((CollectStateInfo) r.first("updateCollectState")[0]).getResultCode());
    }

    @Test
    public void stateFailureGivesNullState() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        // Pattern 1 with category 41 goes out as YOUXUE, which the body text shows.
        new CollectStateSender().loadCollectState(2, 2, 77, basic(1, 41), r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("YOUXUE"));
        // On HTTP 503 the renderer receives a null state and true.
        assertArrayEquals(new Object[]{null, true}, r.first("updateCollectState"));
    }

    @Test
    public void addSendsSignedInUserAndFailureReportsCode1() throws Exception {
        UserInfoViewModel user = new UserInfoViewModel();
        user.userName = "li";
        user.mobilephone = "13800000000";
        // Signing in a user with a mobile number lets the request carry it as Phone.
        CtripLoginManager.updateUserModel(user);
        server.enqueue(new MockResponse().setResponseCode(500));
        // A negative MinPrice of -1 must come out as the Price string 0.00 asserted below.
        PriceInfo price = JSON.parseObject("{\"MinPrice\":-1}", PriceInfo.class);
        new AddCollectSender().addCollect(2, 2, 77, basic(1, 1), price, false, true, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("/12446/CreateFavorite"));
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        assertEquals("0.00", body.getString("Price"));
        assertEquals("13800000000", body.getString("Phone"));
        // Pattern 1 with category 1 is sent as BusinessType 3.
        assertEquals(3, body.getIntValue("BusinessType"));
        // A null from first means updateAddCollect was never called; the failure shows up only as
        // onRequestFailed with code 1.
        assertNull(r.first("updateAddCollect"));
        assertArrayEquals(new Object[]{1}, r.first("onRequestFailed"));
    }

    @Test
    public void cancelSendsFavoriteIdAndFailureReportsCode2() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // 5000000000 is above Integer.MAX_VALUE, so the body check shows the favorite id is sent
        // as a long without truncation.
        new CancelCollectSender().cancelCollect(2, 2, 77, 5000000000L, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("/12446/CancelFavorite"));
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        assertEquals(5000000000L, body.getJSONArray("FavoriteIdList").getLongValue(0));
        assertEquals(77, body.getJSONArray("ProductIdList").getIntValue(0));
        assertArrayEquals(new Object[]{2}, r.first("onRequestFailed"));
    }
}
