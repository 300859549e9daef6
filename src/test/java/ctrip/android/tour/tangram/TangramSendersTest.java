/*
 * Calls TangramPageSender and TangramContentSender directly, collecting each callback's (ok,
 * entity) pair in calls. Tests check the entity on success and failure, the request body read back
 * through lastBody, and the content cache keyed by tokens.
 */
package ctrip.android.tour.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.tangram.data.TangramContentSender;
import ctrip.android.tour.tangram.data.TangramPageSender;
import ctrip.android.tour.tangram.model.labelProduct.LabelProductItemModel;

/** Page and content senders: what they send, their replies, cache and failure paths. */
@RunWith(RobolectricTestRunner.class)
public class TangramSendersTest {

    private MockServer server;
    /**
     * JUnit creates a new instance per test, so this list starts empty in each one.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final BaseSend.CallBackObject callback = (ok, entity) -> calls.add(new Object[]{ok, entity});

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pageFailureHandsOnFalseWithTheMessage() throws Exception {
        server.fail("16035/getPage", 503);
        // The arguments show up in the body: 2 as departureCityId, true as hasNotch.
        new TangramPageSender().requestPage(2, "p1", true, callback);
        assertTrue(MockServer.await(() -> calls.size() == 1));
        assertEquals(false, calls.get(0)[0]);
        // On an HTTP failure the entity is a String that contains the status code.
        assertTrue(String.valueOf(calls.get(0)[1]), calls.get(0)[1] instanceof String && ((String) calls.get(0)[1]).contains("503"));
        JSONObject body = JSONObject.parseObject(server.lastBody("16035/getPage"));
        assertEquals(2, body.getIntValue("departureCityId"));
        assertEquals(true, body.getBoolean("hasNotch"));
    }

    @Test
    public void pageReplyOfTheWrongShapeHandsOnFalse() throws Exception {
        // A floorId that is not a number makes the reply fail to parse into the page model, giving
        // false with a null entity.
        server.answer("16035/getPage", "{\"normalFloors\":[{\"floorId\":\"x\"}]}");
        new TangramPageSender().requestPage(2, "p2", false, callback);
        assertTrue(MockServer.await(() -> calls.size() == 1));
        assertEquals(false, calls.get(0)[0]);
        assertNull(calls.get(0)[1]);
        // Nothing was cached under this id, so the lookup is null.
        assertNull(new TangramPageSender().getCachedPage("never-loaded"));
    }

    @Test
    public void contentReplyIsHandedOnAndCachedForTheSameTokens() throws Exception {
        server.answer("16035/getContent.json", "{\"tokenContentList\":[{\"isFinished\":true,\"token\":\"t1\","
                + "\"productInfoList\":[{\"productId\":9,\"name\":\"三亚5日游\"}]},{\"isFinished\":false,\"token\":\"t2\"}]}");
        // Tokens go in as an org.json JSONArray, not a fastjson one.
        JSONArray tokens = new JSONArray().put("t1").put("t2");
        TangramContentSender sender = new TangramContentSender();
        sender.requestContent(7, tokens, callback);
        assertTrue(MockServer.await(() -> calls.size() == 1));

        assertEquals(true, calls.get(0)[0]);
        LabelProductItemModel model = (LabelProductItemModel) calls.get(0)[1];
        assertTrue(model.getTokenContentList().get(0).isFinished());
        assertFalse(model.getTokenContentList().get(1).isFinished());
        JSONObject body = JSONObject.parseObject(server.lastBody("16035/getContent.json"));
        // The tokens are sent in the order given.
        assertEquals("[\"t1\",\"t2\"]", body.getJSONArray("tokens").toJSONString());
        assertEquals(7, body.getIntValue("departureCityId"));

        // The cache key depends on token order: the same tokens reversed find nothing.
        LabelProductItemModel cached = sender.getCachedContent(new JSONArray().put("t1").put("t2"));
        assertEquals("t1", cached.getTokenContentList().get(0).getToken());
        assertNull(sender.getCachedContent(new JSONArray().put("t2").put("t1")));
    }

    @Test
    public void contentFailureHandsOnFalseWithTheMessage() throws Exception {
        server.fail("16035/getContent.json", 500);
        new TangramContentSender().requestContent(7, new JSONArray().put("t9"), callback);
        assertTrue(MockServer.await(() -> calls.size() == 1));
        assertEquals(false, calls.get(0)[0]);
        // Only the entity's type is checked on a content failure, not its text.
        assertTrue(calls.get(0)[1] instanceof String);
    }
}
