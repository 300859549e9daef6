/*
 * Covers the rank, promotion display, product promotion, brand score and Q&A loaders against a
 * MockWebServer. Tests that queue two replies run the same sender twice. They await between the
 * runs so each reply pairs with one call and the recorded renderer calls stay in call order.
 */
package ctrip.android.tour.vacationDetail.sender;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ctrip.android.tour.vacationDetail.modelV4.QuestionAnswerInfo;
import ctrip.android.tour.vacationDetail.modelV5.ProductRank;
import ctrip.android.tour.vacationDetailNew.model.PromotionCoupon;

import static org.junit.Assert.*;

/** Ranking, promotion, coupon search, brand score and Q&A senders: what each hands on and its error path. */
@RunWith(RobolectricTestRunner.class)
public class RankAndPromotionSendersTest {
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
    public void productRankOnlyForThisProductElseCode13() throws Exception {
        // Rankings are keyed by product id as text: the first reply has an entry for 77, the
        // second only one for 78.
        server.enqueue(new MockResponse().setBody("{\"rankings\":{\"77\":{\"dest\":\"Japan\",\"destId\":3}}}"));
        server.enqueue(new MockResponse().setBody("{\"rankings\":{\"78\":{\"dest\":\"Korea\"}}}"));
        new ProductRankLoader().loadProductRank(77L, 2, 2, 1, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        new ProductRankLoader().loadProductRank(77L, 2, 2, 1, r.renderer);
        // The second load finds no entry for 77 and reports code 13 instead of a ranking.
        SenderTestSupport.await(server, 2, r, 2);
        assertTrue(server.takeRequest().getPath().endsWith("/getProductRankingPortalV2"));
        assertEquals("Japan", ((ProductRank) r.first("updateProductRanking")[0]).getDest());
        assertArrayEquals(new Object[]{13}, r.first("onRequestFailed"));
    }

    @Test
    public void promotionDisplayFailureIsCode10AndBadBodyIsNull() throws Exception {
        // The 500 reply yields code 10; the second reply carries Data as an empty array, for which
        // the renderer gets null and true.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"Data\":[]}"));
        new PromotionDisplaySender().requestPromotionDisplayInfo(77L, 1999, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        new PromotionDisplaySender().requestPromotionDisplayInfo(77L, 1999, r.renderer);
        SenderTestSupport.await(server, 2, r, 2);
        assertArrayEquals(new Object[]{10}, r.first("onRequestFailed"));
        assertArrayEquals(new Object[]{null, true}, r.first("updatePromotionInfo"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void productPromotionPicksThisProductsCoupons() throws Exception {
        // Of the two products listed, only ProductId 77 supplies coupons, so the single coupon
        // must be P2.
        server.enqueue(new MockResponse().setBody("{\"ProductList\":[{\"ProductId\":5,\"PromotionList\":[{\"PromotionId\":1}]},"
                + "{\"ProductId\":77,\"PromotionList\":[{\"PromotionId\":2,\"PromotionCode\":\"P2\"}]}]}"));
        new ProductPromotionLoader().loadProductPromotion(77L, 2, 1, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        assertTrue(server.takeRequest().getPath().endsWith("/16255/searchProductPromotion"));
        List<PromotionCoupon> coupons = (List<PromotionCoupon>) r.first("refreshCoupons")[0];
        assertEquals(1, coupons.size());
        assertEquals("P2", coupons.get(0).getPromotionCode());
    }

    @Test
    public void brandScoreFailureGivesNoVendor() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        new BrandScoreSender().fetchBrandScore(1, 2, 3, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        // On a 500 the renderer gets false, a null vendor and true.
        assertArrayEquals(new Object[]{false, null, true}, r.first("updateVendor"));
    }

    @Test
    public void questionAnswerParsesCountAndFailureTellsNoOne() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"TotalCount\":4}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        new QuestionAnswerSender().loadQuestionAnswer(1, 77, r.renderer);
        SenderTestSupport.await(server, 1, r, 1);
        new QuestionAnswerSender().loadQuestionAnswer(1, 77, r.renderer);
        // The call count stays at one: the failed Q&A request makes no renderer call, which the
        // size check below confirms.
        SenderTestSupport.await(server, 2, r, 1);
        assertEquals(1, r.calls.size());
        assertEquals(4, ((QuestionAnswerInfo) r.first("updateQuestionAnswer")[0]).getTotalCount());
    }
}
