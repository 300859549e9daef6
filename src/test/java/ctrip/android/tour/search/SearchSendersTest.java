/*
 * Calls the search page's sender classes directly against a MockServer, answering each endpoint
 * path with canned JSON and waiting on a latch-backed Result callback. Assertions read the posted
 * JSON body back through fastjson, and then check the callback's value, the sender's getters, or
 * the Product objects the detail, favorites and schedule senders fill in place. The three
 * enrichment senders share one product list in order, so each sees the same objects. Failure paths
 * use a dropped connection, a 500 status and an answer without the expected list, and each is
 * expected to report success false.
 */
package ctrip.android.tour.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.search.model.Filter;
import ctrip.android.tour.search.model.Item;
import ctrip.android.tour.search.model.PackageLink;
import ctrip.android.tour.search.model.Product;
import ctrip.android.tour.search.model.SearchModel;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.search.requestmodel.ParameterItem;
import ctrip.android.tour.search.sender.MyFavoritesSender;
import ctrip.android.tour.search.sender.PackageLinkSender;
import ctrip.android.tour.search.sender.ProductClickSender;
import ctrip.android.tour.search.sender.Proinfo4dynamicSender;
import ctrip.android.tour.search.sender.SearchDetailSender;
import ctrip.android.tour.search.sender.SearchSender;
import ctrip.android.tour.search.sender.TraceIdSender;
import ctrip.android.tour.tangram.MockServer;

/** The search page's senders (J54): what each posts, what its callback gets, and the failure paths. */
@RunWith(RobolectricTestRunner.class)
public class SearchSendersTest {

    private static final String SEARCH = "13561/search.json";
    private static final String DETAIL = "11899/proinfo4static.json";
    private static final String FAVORITES = "10108/IsMyFavorites.json";
    private static final String DYNAMIC = "11899/proinfo4dynamic.json";

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Collects one callback result from the HTTP thread. */
    static class Result<T> implements ApiRequest.TypedCallback<T>, ApiRequest.ApiCallback {
        /**
         * success and value are written on the HTTP thread, and are read only after the latch
         * opens, which makes the writes visible to the test thread.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        boolean success;
        Object value;

        @Override
        public void onResult(boolean success, Object result) {
            this.success = success;
            this.value = result;
            latch.countDown();
        }

        Result<T> await() throws InterruptedException {
            // Fails the test if no callback arrives within 5 seconds, rather than hanging.
            assertTrue("no callback", latch.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Splits on "&" and then on the first "=", so a value may contain "="; each pair needs an "=".
     * For example "salecity=2" gives one entry.
     */
    private static SearchURLModel urlModel(String params) {
        Map<String, String> map = new HashMap<>();
        for (String pair : params.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv[1]);
        }
        SearchURLModel model = new SearchURLModel();
        model.initData(map, null);
        return model;
    }

    private static Product product(int id, int type, int departureCityId) {
        Product product = new Product();
        product.setId(id);
        product.setType(type);
        product.setDepartureCityId(departureCityId);
        // The bu type GT is the same on every test product; only the id, type and departure city
        // differ.
        product.setBuType("GT");
        return product;
    }

    private JSONObject body(String path) {
        // Parses the last body posted to the path as a JSON object.
        return JSONObject.parseObject(server.lastBody(path));
    }

    @Test
    public void searchPostsTheUrlsSearchAndHandsOnTheParsedResult() throws Exception {
        // The server variables supply the VIP flag, the destination name and the current city that
        // the sender exposes.
        server.answer(SEARCH, "{\"responseStatus\":{\"ack\":\"Success\"},\"total\":2,"
                + "\"tabs\":[{\"type\":126,\"name\":\"全部\",\"count\":2}],"
                + "\"filters\":[{\"type\":\"ProductLine\",\"name\":\"游玩线路\",\"items\":[{\"type\":\"3\",\"name\":\"跟团游\"},{\"type\":\"4\",\"name\":\"自由行\"}]}],"
                + "\"products\":[{\"id\":11,\"name\":\"三亚5日(4钻)\",\"level\":4,\"type\":0},{\"id\":12,\"name\":\"海南6日\",\"type\":1}],"
                + "\"server\":{\"variables\":[{\"key\":\"VIP-USER\",\"value\":\"true\"},{\"key\":\"CURRENT-DEST-NAME\",\"value\":\"三亚\"},"
                + "{\"key\":\"CURRENT-CITY-NAME\",\"value\":\"北京\"}]}}");
        SearchSender sender = new SearchSender(urlModel("kwd=三亚&salecity=2&scity=0&searchtype=all&curtab=126"));
        // The "l" key with item "3" is posted as a ProductLine item whose value is "3".
        sender.setFiltered("l", new ArrayList<>(Arrays.asList(new ParameterItem("3", null))));

        Result<Object> result = new Result<>();
        sender.Send(result);
        result.await();

        JSONObject request = body(SEARCH);
        JSONObject filtered = request.getJSONObject("filtered");
        assertEquals("A126", filtered.getString("tab"));
        assertEquals(2, filtered.getIntValue("saleCity"));
        // salecity=2 and scity=0 give a startCity of 2.
        assertEquals("scity 0 falls back to the sale city", 2, filtered.getIntValue("startCity"));
        JSONObject item = filtered.getJSONArray("items").getJSONObject(0);
        assertEquals("ProductLine", item.getString("key"));
        assertEquals("3", item.getString("value"));
        assertEquals("All", request.getJSONObject("returnType").getString("type"));
        assertEquals("三亚", request.getJSONObject("poiType").getString("keyword"));

        assertTrue(result.success);
        SearchModel model = (SearchModel) result.value;
        assertEquals(2, sender.getTotalCount());
        assertTrue(sender.isHighLevelUser());
        assertEquals("北京", sender.getCurrentCity());
        Product first = model.getProducts().get(0);
        assertEquals("the level suffix is cut", "三亚5日", first.getName());
        // The type name comes from the CURRENT-DEST-NAME server variable.
        assertEquals("三亚", first.getTypeName());
        assertEquals(1, first.getModule());
        // The second product's list_seq is 2, its 1-based position in the answer.
        assertEquals(2, model.getProducts().get(1).getList_seq());
        Filter line = model.getOptimalFilters().get("ProductLine");
        assertEquals("the selected key is lit", 1, line.getItems().get(0).getIsShowLight());
        assertEquals(0, line.getItems().get(1).getIsShowLight());
        assertEquals("跟团游", sender.getFilteredsFormal().get(0).getItems().get(0).getText());
        // The answer has no Sort filter, yet one is added, with item type "8" first and lit.
        Filter sort = model.getOptimalFilters().get("Sort");
        assertNotNull("a Sort filter is added", sort);
        Item whole = sort.getItems().get(0);
        assertEquals("8", whole.getType());
        assertEquals(1, whole.getIsShowLight());
        assertTrue(model.getOptimalTabs().containsKey(126));
        // The same model instance is kept as the original, not a copy.
        assertTrue(sender.getOriginalSearchModel() == model);
    }

    @Test
    public void searchReportsFailureWhenTheConnectionDrops() throws Exception {
        // A QueueDispatcher replaces the path answers, so the queued disconnect serves the next
        // request.
        server.server.setDispatcher(new com.squareup.okhttp.mockwebserver.QueueDispatcher());
        server.server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Result<Object> result = new Result<>();
        new SearchSender(urlModel("kwd=x&salecity=2&searchtype=all&curtab=126")).Send(result);
        result.await();
        assertFalse(result.success);
        assertNull(result.value);
    }

    @Test
    public void countAsksForTheCountOfTheAllTabAndFailsOnAServerError() throws Exception {
        server.answer(SEARCH, "{\"responseStatus\":{\"ack\":\"Success\"},\"total\":37}");
        // curtab and tab are 64 and scity is 5, so the body shows which values the count request
        // takes over.
        SearchSender sender = new SearchSender(urlModel("kwd=x&salecity=2&scity=5&searchtype=tour&curtab=64&tab=64"));
        Result<Integer> result = new Result<>();
        // The true flag makes the count ask for the all tab, so A126 is sent even though tab 64 is
        // current.
        sender.simpleSend(result, true);
        result.await();
        assertTrue(result.success);
        assertEquals(37, result.value);
        JSONObject request = body(SEARCH);
        assertEquals("count", request.getJSONObject("returnType").getString("type"));
        assertEquals("an all-tab count asks for A126", "A126", request.getJSONObject("filtered").getString("tab"));
        assertEquals(5, request.getJSONObject("filtered").getIntValue("startCity"));

        // Later searches on this path get a 500 status.
        server.fail(SEARCH, 500);
        Result<Integer> failed = new Result<>();
        sender.simpleSend(failed, false);
        failed.await();
        assertFalse(failed.success);
        assertNull(failed.value);
    }

    @Test
    public void detailFavoritesAndScheduleAreSetOnTheMatchingProducts() throws Exception {
        // Detail answers only product 12, favorites only product 11, given as the string "11", and
        // the schedule only product 12.
        server.answer(DETAIL, "{\"data\":{\"productInfoList\":[{\"productID\":12,\"price\":1999,\"productImage\":\"http://img/12.jpg\"}]}}");
        server.answer(FAVORITES, "{\"resultList\":[{\"productID\":\"11\",\"favoriteID\":5}]}");
        server.answer(DYNAMIC, "{\"items\":[{\"proKey\":{\"id\":12},\"schedule\":\"每周六出发\"}]}");
        SearchURLModel url = urlModel("kwd=三亚&salecity=2&scity=7&searchtype=all&curtab=126");
        // Types -2, 1 and 0 each give a different favorites BizType, and all three depart from
        // city 7.
        List<Product> products = Arrays.asList(product(11, -2, 7), product(12, 1, 7), product(13, 0, 7));

        Result<List<Product>> detail = new Result<>();
        new SearchDetailSender(url, products).sendRequest(detail);
        detail.await();
        assertTrue(detail.success);
        assertEquals(1999, products.get(1).getPrice());
        assertEquals("http://img/12.jpg", products.get(1).getProductDetail().getProductImage());
        // Product 11 is absent from the detail answer, so it gets no detail.
        assertNull(products.get(0).getProductDetail());
        JSONObject detailBody = body(DETAIL);
        // Both scity and the products' departure city are 7.
        assertEquals("7", detailBody.getString("VDepartureCityId"));
        // All three products are listed, including those the answer leaves out.
        assertEquals(3, detailBody.getJSONArray("ProductInfoList").size());

        Result<List<Product>> favorites = new Result<>();
        new MyFavoritesSender(products).sendRequest(favorites);
        favorites.await();
        assertTrue(favorites.success);
        // The string id "11" in the answer is matched to the product with int id 11.
        assertEquals(5, products.get(0).getMyFavorite().getFavoriteID());
        assertNull(products.get(1).getMyFavorite());
        JSONArray query = body(FAVORITES).getJSONArray("QueryList");
        // BizType follows product order and type: -2 gives VIEW_HOTEL, 1 gives PLANE_HOTEL and 0
        // gives GROUP_TRAVEL.
        assertEquals("VIEW_HOTEL", query.getJSONObject(0).getString("BizType"));
        assertEquals("PLANE_HOTEL", query.getJSONObject(1).getString("BizType"));
        assertEquals("GROUP_TRAVEL", query.getJSONObject(2).getString("BizType"));

        Result<List<Product>> schedule = new Result<>();
        new Proinfo4dynamicSender(products, url).sendRequest(schedule);
        schedule.await();
        assertTrue(schedule.success);
        assertEquals("每周六出发", products.get(1).getSchedule());
        // saleCity comes from the URL's salecity, not from scity.
        assertEquals(2, body(DYNAMIC).getIntValue("saleCity"));
    }

    @Test
    public void listSendersReportFailureOnAServerErrorOrABadAnswer() throws Exception {
        server.fail(DETAIL, 500);
        // An empty object has no resultList, which the favorites sender treats as a failure.
        server.answer(FAVORITES, "{}");
        List<Product> products = Arrays.asList(product(11, 0, 7));

        Result<List<Product>> detail = new Result<>();
        // A URL with only salecity is enough to build the detail request.
        new SearchDetailSender(urlModel("salecity=2"), products).sendRequest(detail);
        detail.await();
        assertFalse(detail.success);

        Result<List<Product>> favorites = new Result<>();
        new MyFavoritesSender(products).sendRequest(favorites);
        favorites.await();
        assertFalse("an answer without resultList fails", favorites.success);
        assertNull(favorites.value);
    }

    @Test
    public void traceClickAndPackageLinkSendersPostAndHandOnTheirAnswers() throws Exception {
        server.answer("GetMyTrace", "{\"productIdList\":[11,13]}");
        server.answer("CreateAggregateTrace", "{\"resultCode\":1}");
        server.answer("PackagePresentSearch", "{\"packageLink\":{\"URL\":{\"Native\":\"ctrip://wireless/x\"}}}");

        Result<List<Integer>> trace = new Result<>();
        new TraceIdSender("tour").sendRequest(trace);
        trace.await();
        // The answer's productIdList is handed on as a list of Integer.
        assertEquals(Arrays.asList(11, 13), trace.value);

        Result<Integer> click = new Result<>();
        // The body's ProductId and OriginType come from the first argument, 11, and the last, 64.
        new ProductClickSender(11, 7, "2", "all", "GT", 64).sendRequest(click);
        click.await();
        // The answer's resultCode of 1 is handed on as the callback value.
        assertEquals(1, click.value);
        JSONObject clickBody = body("CreateAggregateTrace");
        assertEquals(11, clickBody.getIntValue("ProductId"));
        assertEquals(64, clickBody.getIntValue("OriginType"));

        Result<PackageLink> link = new Result<>();
        new PackageLinkSender("三亚", null, urlModel("kwd=三亚&salecity=2")).sendRequest(link);
        link.await();
        // The package link's URL map keeps the Native entry from the answer.
        assertEquals("ctrip://wireless/x", ((PackageLink) link.value).getURL().get("Native"));
        // The keyword is posted as given to the sender.
        assertEquals("三亚", body("PackagePresentSearch").getString("Keyword"));
    }
}
