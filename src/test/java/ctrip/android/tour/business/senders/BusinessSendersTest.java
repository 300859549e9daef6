/*
 * Checks three senders against the shared MockServer helper, which answers, fails or records
 * requests per service path. The default-copy sender's callback is folded into one answers list:
 * it holds the parsed info on success and "failed" otherwise. await polls until its condition
 * holds. The voice-guide and offline-lead tests read back the JSON body each sender posted and
 * check which fields it carried or left out. They also check that a server error reaches only the
 * failure path.
 */
package ctrip.android.tour.business.senders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.tour.business.audioplayer.VoiceAroundPoiSender;
import ctrip.android.tour.business.component.VacationIndexSearchDefaultCopySender;
import ctrip.android.tour.business.offline.TourOfflineIntentionSender;
import ctrip.android.tour.tangram.MockServer;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;

/** Requests and error paths of business/ senders: the search-box default copy, the voice-guide POIs, the offline lead. */
@RunWith(RobolectricTestRunner.class)
public class BusinessSendersTest {

    private MockServer server;
    /**
     * Shared by all callbacks of a test. A test that sends more than once clears it in between, so
     * index 0 is always the latest reply.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void sendDefaultCopy() throws Exception {
        // The lambda turns the boolean result into a single list entry, so callers only check
        // answers.get(0). The 3 is posted as the "page" field.
        VacationIndexSearchDefaultCopySender.getInstance().Send((ok, data) -> answers.add(ok ? data : "failed"), 3);
        assertTrue(MockServer.await(() -> !answers.isEmpty()));
    }

    @Test
    public void theDefaultCopyIsReadFromTextAndValue() throws Exception {
        server.answer("11899/searchBoxText", "{\"text\":\"搜索目的地\",\"value\":\"三亚\"}");
        sendDefaultCopy();
        SearchDefaultCopyInfo info = (SearchDefaultCopyInfo) answers.get(0);
        assertEquals("搜索目的地", info.getDefaultCopyWriter());
        assertEquals("三亚", info.getSearchValue());
        assertEquals(3, JSON.parseObject(server.request("11899/searchBoxText").getBody().readUtf8()).getIntValue("page"));
    }

    @Test
    public void theDefaultCopyFailsOnAServerErrorAndOnAReplyThatIsNoJson() throws Exception {
        // A 500 status and a body that is not JSON both end in the "failed" entry.
        server.fail("11899/searchBoxText", 500);
        sendDefaultCopy();
        assertEquals("failed", answers.get(0));

        answers.clear();
        server.answer("11899/searchBoxText", "not json");
        sendDefaultCopy();
        assertEquals("failed", answers.get(0));

        answers.clear();
        // An empty JSON object still counts as success: the info object arrives, and only its copy
        // text is null.
        server.answer("11899/searchBoxText", "{}");
        sendDefaultCopy();
        assertNull(((SearchDefaultCopyInfo) answers.get(0)).getDefaultCopyWriter());
    }

    @Test
    public void voiceGuidePoisAreAskedAroundThePositionAndAFailureAnswersNothing() throws Exception {
        server.fail("13517/VoiceAroundPoi.json", 500);
        // answers::add is the success consumer, and the 500 reply must never reach it. The
        // position, radius and gps type are posted as the fields checked below.
        new VoiceAroundPoiSender().send("1.0", 10650, "guide", 31.2, 121.4, 500.0, "gcj02", answers::add);
        assertTrue(MockServer.await(() -> server.request("13517/VoiceAroundPoi.json") != null));
        JSONObject sent = JSON.parseObject(server.request("13517/VoiceAroundPoi.json").getBody().readUtf8());
        assertEquals(10650L, sent.getLongValue("pageid"));
        assertEquals(31.2, sent.getDoubleValue("latitude"), 0.001);
        assertEquals("gcj02", sent.getString("gpsType"));
        // A failure sends nothing to wait for here, so a fixed pause plus one await round give a
        // late callback time to arrive before the empty check.
        Thread.sleep(200);
        MockServer.await(() -> true);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void theOfflineLeadLeavesOutEmptyFieldsAndReportsAFailure() throws Exception {
        server.fail("10291/CreateTrackOrder", 503);
        List<Object> failures = new ArrayList<>();
        // The null and empty-string arguments are the empty fields that the later checks expect to
        // be missing from the posted JSON. The two epoch-millisecond values become the create date
        // and the start date.
        new TourOfflineIntentionSender().sendCreateTrack("GT", "app", "S", "13800138000", null, "", "三亚", "T1", "",
                1700000000000L, null, null, 1700086400000L, "", "77",
                ok -> { answers.add(ok); return null; }, f -> { failures.add(f); return null; });
        // The 503 reply reaches only the failure lambda; the success lambda is never called.
        assertTrue(MockServer.await(() -> !failures.isEmpty()));
        assertTrue(answers.isEmpty());

        JSONObject track = JSON.parseObject(server.request("10291/CreateTrackOrder").getBody().readUtf8()).getJSONObject("trackInfoType");
        JSONObject order = track.getJSONObject("trackOrderType");
        // Dates are posted as /Date(millis+0800)/ with the millisecond value unchanged, so
        // 1700000000000 becomes /Date(1700000000000+0800)/.
        assertEquals("/Date(1700000000000+0800)/", track.getJSONObject("trackJobType").getString("createDate"));
        assertEquals("/Date(1700086400000+0800)/", order.getString("startDateFrom"));
        assertEquals("77", order.getJSONObject("cruiseProductType").getString("departureId"));
        // Empty inputs are dropped as keys rather than posted as null or "", both in the nested
        // product and user objects and at the top level of trackInfoType.
        assertTrue(!order.getJSONObject("trackProductType").containsKey("productId"));
        assertTrue(!order.getJSONObject("trackProductType").containsKey("startCityId"));
        assertTrue(!track.getJSONObject("orderUserType").containsKey("contactName"));
        assertTrue(!track.containsKey("inputTime"));
    }
}
