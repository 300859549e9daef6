/*
 * Drives the vacation detail page end to end under Robolectric. Each test stores canned JSON
 * replies in bodies, keyed by endpoint name, and opens the page through the Bus route. It then
 * checks the views, toasts and popups, and the request bodies that the dispatcher recorded in
 * requests. The replies are produced on the mock server's threads, and their effect only shows
 * once the main looper is idled, so openPage and awaitReply alternate short sleeps with idling.
 * setUp and tearDown reset the static state the tests touch: TourUrlConfig, OPENED_URLS and the
 * signed-in user. tap, find, texts and collect let the assertions work on what is visible.
 */
package ctrip.android.tour.vacationDetailNew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.android.bus.Bus;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.tour.vacationDetail.modelV4.DetailQueryInfo;
import ctrip.android.tour.vacationDetailNew.lifecycle.ActivityForegroundMonitor;
import ctrip.android.tour.R;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.schema.CtripSchemaURL;
import ctrip.business.share.CTShare;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The detail page from the Bus job tour/vacation_detail: H5 switch, V5 load, and the presenter's close rules. */
@RunWith(RobolectricTestRunner.class)
public class VacationDetailPageTest {
    /**
     * Default deep link. productId 12345, saleCityId 2 and departCityId 2 match ProductId,
     * SaleCityId and DepartureId in the canned detail() reply, so the page and its reply agree
     * unless a test passes its own URL.
     */
    private static final String URL = "ctrip://wireless/tour_vacation_detail?productId=12345&saleCityId=2&departCityId=2";
    /**
     * Created and started anew in setUp for every test and shut down in tearDown.
     */
    private MockWebServer server;
    /**
     * Canned reply per endpoint name, written by the test thread and read on server threads, hence
     * the concurrent map. The value "500" makes the dispatcher answer HTTP 500, and a name with no
     * entry gets "{}".
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Latest request body per endpoint name; a second request of the same name overwrites the
     * first. containsKey doubles as the "has been requested" signal that openPage, awaitReply and
     * the favourite tests poll.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();

    /**
     * Builds a ProductDetailV5 reply. errors is spliced in raw, so "" gives an empty Errors array
     * and one JSON object gives one error. category becomes ProductCategoryId: the tests use 1 for
     * a normal product, 12 for one the page rejects and 33 for the plain service row. Tests edit
     * this text with String.replace on exact substrings such as "\"Data\":{" and "\"Title\"", so
     * changing spacing or key order here silently stops those edits from applying.
     */
    static String detail(int category, String errors) {
        return "{\"ResponseStatus\":{\"Errors\":[" + errors + "]},\"Data\":{\"BasicInfo\":{\"ProductId\":12345,"
                + "\"ProductCategoryId\":" + category + ",\"ProductPatternId\":1,\"Title\":\"Tokyo five days\","
                + "\"DepartureId\":2,\"DepartureCityName\":\"Shanghai\",\"SaleCityId\":2}}}";
    }

    /** A timing reply with the nodes the presenter reads on every network result (schedule and vendor). */
    static String timing(String bookInfo, boolean inventory) {
        // bookInfo is inserted raw, so passing "null" yields a JSON null BookInfo. Tests prepend
        // extra nodes by replacing the "\"Data\":{" prefix.
        return "{\"ResponseStatus\":{},\"Data\":{\"BookInfo\":" + bookInfo + ",\"ScheduleInfo\":{\"HasInventory\":" + inventory
                + "},\"VendorInfo\":{\"VenderId\":1,\"BrandId\":2}}}";
    }

    @Before
    public void setUp() throws Exception {
        // Assertions read OPENED_URLS by index 0 or isEmpty, so entries left by an earlier test
        // would break them.
        CtripH5Manager.OPENED_URLS.clear();
        // With no TourUrlConfig, the Bus route starts the native page;
        // configuredDetailUrlOpensH5WithOriginalQuery sets it to test the H5 path.
        CtripMobileConfigManager.setConfig("TourUrlConfig", null);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the query and keeps the last path segment, e.g. "/x/y/ProductDetailV5?a=1"
                // becomes "ProductDetailV5", the key used in both maps.
                String path = request.getPath().split("\\?")[0];
                String name = path.substring(path.lastIndexOf('/') + 1);
                // Recorded before the reply is chosen, so a request counts as seen even when its
                // reply is the 500 sentinel.
                requests.put(name, request.getBody().readUtf8());
                String body = bodies.get(name);
                if ("500".equals(body)) return new MockResponse().setResponseCode(500);
                // An endpoint the test did not set up receives an empty object rather than an
                // error status.
                return new MockResponse().setBody(body != null ? body : "{}");
            }
        });
        server.start();
        // The root URL of this test's server is published under tour.server before any page is
        // built, since every page request is expected to reach the dispatcher above.
        System.setProperty("tour.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("tour.server");
        CtripMobileConfigManager.setConfig("TourUrlConfig", null);
        // signIn changes static login state, so each test is logged out to keep the next one
        // signed out.
        CtripLoginManager.logOut();
    }

    /**
     * Sets a user with ID u1 as the logged-in model; the favourite tests need a signed-in user to
     * get past the login request.
     */
    private static void signIn() {
        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = "u1";
        CtripLoginManager.updateUserModel(user);
    }

    private Activity open() throws Exception {
        return open(URL);
    }

    private Activity open(String url) throws Exception {
        return openPage(url).get();
    }

    /**
     * Opens the page the way the app does: a plain host activity calls the Bus route, and the
     * intent that the host would start is used to build the real page. The page then waits up to
     * 250 × 20 ms = 5 s for the ProductDetailV5 request, followed by 25 rounds of idle plus 20 ms.
     * Several rounds are needed because the detail reply triggers further requests (timing and
     * others) whose replies arrive later. The controller is returned so the lifecycle test can
     * drive pause and stop.
     */
    private ActivityController<VacationDetailNewActivity> openPage(String url) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_detail", url);
        Intent next = shadowOf(host).getNextStartedActivity();
        // Fails here, before the page is built, if the route chose H5 or another screen.
        assertEquals(VacationDetailNewActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VacationDetailNewActivity> page = Robolectric.buildActivity(VacationDetailNewActivity.class, next).setup();
        for (int i = 0; i < 250 && !requests.containsKey("ProductDetailV5"); i++) Thread.sleep(20);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }

    /** Waits up to 2 s for the request named, then a little for its reply, and runs what the reply posted. */
    private void awaitReply(String name) throws InterruptedException {
        for (int i = 0; i < 100 && !requests.containsKey(name); i++) Thread.sleep(20);
        // The request being recorded does not mean its reply has reached the client, so a short
        // pause comes before the looper runs the posted result.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void busOpensPageThatLoadsAndShowsProduct() throws Exception {
        // Adds two images with one URL each, so the banner indicator is expected to end in "/2".
        bodies.put("ProductDetailV5", detail(1, "").replace("\"Data\":{", "\"Data\":{\"MediaInfo\":{\"ImgList\":["
                + "{\"UrlList\":[{\"Value\":\"https://img.example/1.jpg\"}]},{\"UrlList\":[{\"Value\":\"https://img.example/2.jpg\"}]}]},"));
        Activity page = open();
        // The route hands the page a DetailQueryInfo parsed from the deep link under the "param"
        // extra.
        DetailQueryInfo info = (DetailQueryInfo) page.getIntent().getSerializableExtra("param");
        assertEquals(12345, info.getProductId());
        // The detail request body is JSON carrying the product ID from the link.
        assertEquals(12345, JSON.parseObject(requests.get("ProductDetailV5")).getIntValue("ProductId"));
        assertTrue("timing requested after the product", requests.containsKey("ProductDetailTimingV5"));
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("Tokyo five days"));
        assertTrue(texts.toString(), texts.contains("编号：12345"));
        assertTrue("banner counts both images: " + texts, texts.contains("/2"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void productWithoutImagesShowsThePlaceholderPage() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        Activity page = open();
        // A reply without MediaInfo still gives the pager one page, the placeholder.
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void saleCitySwitchReloadsWebPageWithProductId() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        Activity page = open("ctrip://wireless/tour_vacation_detail?productId=12345&saleCityId=1&departCityId=3");
        View web = page.findViewById(R.id.vacation_detail_web_container);
        // The web container's first child is the WebView; its shadow reports the last URL loaded.
        String url = shadowOf((android.webkit.WebView) ((ViewGroup) web).getChildAt(0)).getLastLoadedUrl();
        // The link asks for sale city 1 but the reply says 2, and the web URL carries 2, so the
        // reply's sale city wins. The trailing "&" pins exact values, ruling out e.g.
        // saleCityId=21. Note the lowercase "productid" key.
        assertTrue(url, url.contains("productid=12345&") && url.contains("saleCityId=2&"));
    }

    @Test
    public void productWithoutTitleOrMainNameShowsNoNullTitle() throws Exception {
        // With Title removed and no MainName in detail(), no visible text may contain "null",
        // which catches a null concatenated into the title.
        bodies.put("ProductDetailV5", detail(1, "").replace("\"Title\":\"Tokyo five days\",", ""));
        Activity page = open();
        List<String> texts = texts(page);
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("null")));
    }

    @Test
    public void handleUrlWithDetailPageStartsSamePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The handleURL route takes both the parsed schema URL and the Uri, and still starts the
        // native page with the product ID.
        Bus.callData(host, "tour/handleURL", new CtripSchemaURL(URL), Uri.parse(URL));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VacationDetailNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12345, ((DetailQueryInfo) next.getSerializableExtra("param")).getProductId());
    }

    @Test
    public void configuredDetailUrlOpensH5WithOriginalQuery() {
        // An android.detailPageUrl in TourUrlConfig makes the route open that H5 address with the
        // deep link's query appended, and start no activity.
        CtripMobileConfigManager.setConfig("TourUrlConfig", "{\"android\":{\"detailPageUrl\":\"https://m.example/detail\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_detail", URL);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("https://m.example/detail?productId=12345&saleCityId=2&departCityId=2", CtripH5Manager.OPENED_URLS.get(0));
    }

    @Test
    public void detailRequestFailureClosesPage() throws Exception {
        // The sentinel makes the detail request fail with HTTP 500.
        bodies.put("ProductDetailV5", "500");
        Activity page = open();
        assertTrue(page.isFinishing());
        assertEquals("oops... 页面加载失败了，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorMessageClosesPage() throws Exception {
        // A server error message is shown as the toast. The page closes before asking for timing.
        bodies.put("ProductDetailV5", detail(1, "{\"Message\":\"product offline\"}"));
        Activity page = open();
        assertTrue(page.isFinishing());
        assertEquals("product offline", ShadowToast.getTextOfLatestToast());
        assertFalse(requests.containsKey("ProductDetailTimingV5"));
    }

    @Test
    public void invalidCategoryClosesPage() throws Exception {
        // Category 12 is rejected as an invalid product.
        bodies.put("ProductDetailV5", detail(12, ""));
        Activity page = open();
        assertTrue(page.isFinishing());
        assertEquals("该产品无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customTourShowsPlainServiceRowInsteadOfGuaranteeTags() throws Exception {
        // Category 33 shows the service row without the guarantee tags that category 1 gets.
        bodies.put("ProductDetailV5", detail(33, ""));
        Activity page = open();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("服务"));
        assertFalse(texts.toString(), texts.contains("拒签全退"));
    }


    @Test
    public void timingShowsStartingPriceAndTravellerCount() throws Exception {
        // Adds OrderPersonCount 120, shown as the traveller count. The timing reply holds only
        // PriceInfo, with no BookInfo or ScheduleInfo.
        bodies.put("ProductDetailV5", detail(1, "").replace("\"SaleCityId\":2", "\"SaleCityId\":2,\"OrderPersonCount\":120"));
        bodies.put("ProductDetailTimingV5", "{\"ResponseStatus\":{},\"Data\":{\"PriceInfo\":{\"MinPrice\":1999}}}");
        Activity page = open();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("¥1999/人起"));
        assertTrue(texts.toString(), texts.contains("120人出游"));
        // With a MinPrice present, the price row shows the starting price instead of this other
        // label.
        assertFalse(texts.toString(), texts.contains("实时计价"));
    }

    @Test
    public void timingWithoutScheduleHidesStartDates() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // A timing reply without ScheduleInfo makes the start-date row GONE.
        bodies.put("ProductDetailTimingV5", "{\"ResponseStatus\":{},\"Data\":{\"BookInfo\":{\"IsActive\":true},\"VendorInfo\":{\"VenderId\":1,\"BrandId\":2}}}");
        Activity page = open();
        assertEquals(View.GONE, page.findViewById(R.id.start_date_layout).getVisibility());
    }

    @Test
    public void favoriteStateShownAndCancelledWhenSignedIn() throws Exception {
        signIn();
        bodies.put("ProductDetailV5", detail(1, ""));
        // ResultCode 0 with one FavoriteID marks the product as a favourite, and that ID, 55, is
        // what the cancel request must carry.
        bodies.put("IsMyFavorites", "{\"ResultCode\":0,\"ResultList\":[{\"FavoriteID\":55}]}");
        bodies.put("CancelFavorite", "{\"ResponseStatus\":{\"Ack\":\"Success\"}}");
        Activity page = open();
        TextView icon = page.findViewById(R.id.iv_favorite);
        assertEquals("\ue019", icon.getText().toString());

        // A real touch through the window rather than performClick, so an overlay covering the
        // button would take it.
        tap(page, page.findViewById(R.id.rl_favorite));
        // Waits up to 5 s for the cancel request, then idles ten rounds so its reply updates the
        // icon.
        for (int i = 0; i < 250 && !requests.containsKey("CancelFavorite"); i++) Thread.sleep(20);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(55L, JSON.parseObject(requests.get("CancelFavorite")).getJSONArray("FavoriteIdList").getLongValue(0));
        assertEquals("\ue017", icon.getText().toString());
    }

    @Test
    public void favoriteClickWhenSignedOutAsksForLogin() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        Activity page = open();
        // Cleared after the page opens, so the count covers only the tap.
        CtripLoginManager.loginRequests.clear();
        tap(page, page.findViewById(R.id.rl_favorite));
        assertEquals(1, CtripLoginManager.loginRequests.size());
        // A signed-out tap asks for login and never sends CreateFavorite.
        assertFalse(requests.containsKey("CreateFavorite"));
    }


    @Test
    public void shareWorksWhenFirstImageHasNoUrls() throws Exception {
        // One image whose UrlList is empty; sharing must still produce a record.
        bodies.put("ProductDetailV5", detail(1, "").replace("\"Data\":{", "\"Data\":{\"MediaInfo\":{\"ImgList\":[{\"UrlList\":[]}]},"));
        Activity page = open();
        // Cleared after the page opens, so the size counts only this click.
        CTShare.records.clear();
        page.findViewById(R.id.vacation_detail_share_icon).performClick();
        assertEquals(1, CTShare.records.size());
    }

    @Test
    public void backKeyWithBackHomeOpensHome() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // The back=home query makes the back key start the home page and pass "home" on as its
        // back extra.
        Activity page = open(URL + "&back=home");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(VacationHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("back"));
    }

    @Test
    public void leavingTheAppFromThePageAndComingBackIsReported() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // The controller, not just the activity, is needed to drive the lifecycle below.
        ActivityController<VacationDetailNewActivity> page = openPage(URL);
        final List<String> seen = new ArrayList<>();
        // Started while the page shows, as the page's fragment starts its own monitor.
        new ActivityForegroundMonitor().startMonitoring(page.get().getApplication(), new ActivityForegroundMonitor.ForegroundListener() {
            @Override public void onEnterForeground() { seen.add("foreground"); }
            @Override public void onEnterBackground() { seen.add("background"); }
        });
        // Stopping the only shown activity is reported as background; restarting it is reported as
        // foreground, in that order.
        page.pause().stop();
        page.restart().start().resume();
        assertEquals(Arrays.asList("background", "foreground"), seen);
    }

    @Test
    public void pageWithoutParamClosesAtOnce() {
        // An intent with no "param" extra: the page closes during setup with the parameter-error
        // toast and sends no request.
        Activity page = Robolectric.buildActivity(VacationDetailNewActivity.class, new Intent()).setup().get();
        assertTrue(page.isFinishing());
        assertEquals("oops... 页面加载失败了，参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }


    @Test
    public void brandScoreShownOnCommaLocaleAndWithoutDestinationName() throws Exception {
        // Germany's locale formats decimals with a comma. The test expects "4.5" with a dot, so
        // the score must not follow the default locale; a totalScore of 4.56 shows as "4.5" rather
        // than being rounded to 4.6.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            bodies.put("ProductDetailV5", detail(1, ""));
            bodies.put("ProductDetailTimingV5", timing("{\"IsActive\":true}", true));
            // The brand score reply has no destination name field, and no text may then show
            // "null".
            bodies.put("getBrandScore", "{\"inLand\":true,\"shopId\":1,\"brandScoreInfo\":{\"brandName\":\"Acme\",\"totalScore\":4.56,\"customersCount\":\"100\"}}");
            Activity page = open();
            // The brand score is requested after timing, so its reply needs its own wait.
            awaitReply("getBrandScore");
            List<String> texts = texts(page);
            assertTrue(texts.toString(), texts.contains("Acme") && texts.contains("4.5"));
            assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("null")));
        } finally {
            // Restored even when an assertion fails, so later tests run in the usual locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void bookableTimingOpensPriceCalendarFromBookButton() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // IsBook and IsActive are true and HasInventory is true, so the bottom button offers
        // booking.
        bodies.put("ProductDetailTimingV5", timing("{\"IsBook\":true,\"IsActive\":true}", true));
        Activity page = open();
        TextView book = page.findViewById(R.id.package_tour_detail_bottom_0);
        assertEquals("立即预订", book.getText().toString());
        book.performClick();
        // The book button opens the price-calendar deep link through the H5 manager, which records
        // it in OPENED_URLS.
        assertTrue(CtripH5Manager.OPENED_URLS.toString(),
                CtripH5Manager.OPENED_URLS.get(0).startsWith("ctrip://wireless/tour_vacation_pricecalendar?"));
    }

    @Test
    public void soldOutTimingDisablesBookButton() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // The same booking flags but HasInventory false: the button shows sold out and a click
        // opens nothing.
        bodies.put("ProductDetailTimingV5", timing("{\"IsBook\":true,\"IsActive\":true}", false));
        Activity page = open();
        TextView book = page.findViewById(R.id.package_tour_detail_bottom_0);
        assertEquals("已售完", book.getText().toString());
        book.performClick();
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
    }


    @Test
    public void inactiveProductShowsInvalidOverlay() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // IsActive false shows the invalid-product overlay, and its back control finishes the
        // page.
        bodies.put("ProductDetailTimingV5", timing("{\"IsActive\":false}", true));
        Activity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.invalid_detail_view).getVisibility());
        page.findViewById(R.id.invalid_product_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void activeProductWithInquiryPhoneShowsServiceBar() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        bodies.put("ProductDetailTimingV5", timing("{\"IsActive\":true}", true));
        // Inquiry true with a Mobile number is what shows the service bar with the contact label.
        bodies.put("GetIMEntryInfo", "{\"Data\":{\"Inquiry\":true,\"Mobile\":\"4000000000\"}}");
        Activity page = open();
        awaitReply("GetIMEntryInfo");
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.invalid_detail_view).getVisibility());
        // The IM entry request is sent with this IMCode.
        assertEquals("01090100", JSON.parseObject(requests.get("GetIMEntryInfo")).getString("IMCode"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.package_tour_detail_im_entry).getVisibility());
        assertEquals("联系客服", ((TextView) page.findViewById(R.id.package_tour_detail_im_entry_text)).getText().toString());
    }

    @Test
    public void productWithoutBasicInfoClosesPageAndLoadsNothingMore() throws Exception {
        // A reply with Data but no BasicInfo closes the page as invalid before timing is asked
        // for.
        bodies.put("ProductDetailV5", "{\"ResponseStatus\":{},\"Data\":{}}");
        Activity page = open();
        assertTrue(page.isFinishing());
        assertEquals("该产品无效", ShadowToast.getTextOfLatestToast());
        assertFalse(requests.containsKey("ProductDetailTimingV5"));
    }

    @Test
    public void timingWithoutBookInfoKeepsPageOpenAndLoadsServiceBar() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // A JSON null BookInfo must not close the page or stop the IM entry request.
        bodies.put("ProductDetailTimingV5", timing("null", true));
        bodies.put("GetIMEntryInfo", "{\"Data\":{\"Inquiry\":true,\"Mobile\":\"4000000000\"}}");
        Activity page = open();
        awaitReply("GetIMEntryInfo");
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.invalid_detail_view).getVisibility());
        assertEquals("联系客服", ((TextView) page.findViewById(R.id.package_tour_detail_im_entry_text)).getText().toString());
    }

    @Test
    public void departurePricesWithoutDepartureCityNameStillBindBookButton() throws Exception {
        // The product reply loses DepartureCityName while the timing reply lists a departure city
        // price, and the book button must still bind.
        bodies.put("ProductDetailV5", detail(1, "").replace(",\"DepartureCityName\":\"Shanghai\"", ""));
        bodies.put("ProductDetailTimingV5", timing("{\"IsBook\":true,\"IsActive\":true}", true).replace("\"Data\":{",
                "\"Data\":{\"PriceInfo\":{\"MinPrice\":1999,\"DepartureCityPriceList\":[{\"DepartureCityName\":\"Beijing\",\"MinPrice\":1999}]},"));
        Activity page = open();
        assertEquals("立即预订", ((TextView) page.findViewById(R.id.package_tour_detail_bottom_0)).getText().toString());
    }

    @Test
    public void soldOutProductListsHotKeywordsAfterANullEntry() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // IsBook false marks the product sold out, which leads to ProductDetailExtend being
        // requested. Its keyword list starts with a null entry that must be skipped.
        bodies.put("ProductDetailTimingV5", timing("{\"IsBook\":false,\"IsActive\":true}", true));
        bodies.put("ProductDetailExtend", "{\"Data\":{\"MultiLineInfo\":{\"HotKeyInfoList\":[null,{\"Value\":\"Tokyo\"}]}}}");
        Activity page = open();
        awaitReply("ProductDetailExtend");
        List<String> keywords = new ArrayList<>();
        collect(page.findViewById(R.id.package_tour_detail_multiline_tag_layout), keywords);
        // Only the non-null keyword is listed.
        assertEquals("[Tokyo]", keywords.toString());
    }

    @Test
    public void twoLineProductShowsLinesAndBooksThePickedLine() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // Two tour-group products in list order: the first is labelled A and the second B, each
        // with its description.
        bodies.put("ProductDetailTimingV5", timing("{\"IsBook\":true,\"IsActive\":true}", true).replace("\"Data\":{",
                "\"Data\":{\"TourGroupInfo\":{\"tourGroupProductInfo\":[{\"productId\":12345,\"description\":\"Classic\",\"departureCities\":[2]},"
                + "{\"productId\":12346,\"description\":\"Luxury\",\"departureCities\":[2]}]},"));
        Activity page = open();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("A线 · Classic") && texts.contains("B线 · Luxury"));
        // ProductGroupInfo being requested shows that the rest of the page was built after the
        // lines were shown.
        assertTrue("the rest of the page is built after the lines", requests.containsKey("ProductGroupInfo"));
        // The label itself may not be clickable, so the loop walks up the parents to the first
        // view with a click listener, the tab.
        View tab = find(page.getWindow().getDecorView(), "B线 · Luxury");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        TextView book = page.findViewById(R.id.package_tour_detail_bottom_0);
        assertEquals("立即预订", book.getText().toString());
        book.performClick();
        // After the B tab is picked, the booking URL carries that line's productId, 12346.
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(0).contains("&line=12346"));
    }

    @Test
    public void couponTagsShowAndPopupListsTheCoupons() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        // Two promotions: deductionTypeId 1 shows the amount alone ("立减50" from 50), and type 3
        // shows startAmount then deductionAmount ("满1000减100"). In the popup each displayName
        // follows its type label.
        bodies.put("searchProductPromotion", "{\"ProductList\":[{\"productId\":12345,\"promotionList\":["
                + "{\"displayName\":\"Shop cut\",\"deductionTypeId\":1,\"promotionSubType\":1,\"isAvailable\":true,\"deductionList\":[{\"deductionAmount\":50}]},"
                + "{\"displayName\":\"Tiered\",\"deductionTypeId\":3,\"promotionSubType\":1,\"isAvailable\":true,\"deductionList\":[{\"startAmount\":1000,\"deductionAmount\":100}]}]}]}");
        Activity page = open();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("立减50") && texts.contains("满1000减100"));
        page.findViewById(R.id.coupon_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> listed = new ArrayList<>();
        // The popup's content is the application's latest popup window.
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), listed);
        assertTrue(listed.toString(), listed.contains("店铺立减券Shop cut") && listed.contains("店铺满减券Tiered"));
    }

    @Test
    public void promotionRowOpensPopupListingThePromotions() throws Exception {
        bodies.put("ProductDetailV5", detail(1, ""));
        bodies.put("ProductDetailTimingV5", timing("{\"IsActive\":true}", true));
        // One promotion that can apply and one already applied, each with a name and description.
        bodies.put("compositeCouponDisplay", "{\"data\":{\"classifyPromotionInfo\":{"
                + "\"canPromotionList\":[{\"name\":\"Cut 100\",\"description\":\"Orders over 1000\"}],"
                + "\"alreadyPromotionList\":[{\"name\":\"Early bird\",\"description\":\"Booked 30 days ahead\"}]}}}");
        Activity page = open();
        page.findViewById(R.id.tv_detail_promotion_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> listed = new ArrayList<>();
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), listed);
        // Joined with "|" so the check also covers order: header, name and description for the
        // first list, then the same for the second.
        assertTrue(listed.toString(), String.join("|", listed).contains("可享|Cut 100|Orders over 1000|已享|Early bird|Booked 30 days ahead"));
    }

    @Test
    public void phoneLabelOpensCallPopupWithBothNumbers() throws Exception {
        // Category 33 again, with a second number, AfterSaleTel; the popup must list both consult
        // labels.
        bodies.put("ProductDetailV5", detail(33, ""));
        bodies.put("ProductDetailTimingV5", timing("{\"IsActive\":true}", true));
        bodies.put("GetIMEntryInfo", "{\"Data\":{\"Inquiry\":true,\"Mobile\":\"4000000000\",\"AfterSaleTel\":\"4001111111\"}}");
        Activity page = open();
        awaitReply("GetIMEntryInfo");
        tap(page, find(page.getWindow().getDecorView(), "电话咨询"));
        List<String> listed = new ArrayList<>();
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), listed);
        assertTrue(listed.toString(), listed.contains("售前咨询") && listed.contains("售后咨询"));
    }

    /**
     * A narrow 320 × 640 dp screen, on which the banner and title sit at the top of the page.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void bannerIsThePageTopSoFingersOnPriceAndNamesReachThem() throws Exception {
        // Adds MainName and SubName before Title, plus two banner images. The timing reply adds
        // MinPriceDesc for the price popup and an age text for the suit-age row.
        bodies.put("ProductDetailV5", detail(1, "").replace("\"Title\"", "\"MainName\":\"Tokyo\",\"SubName\":\"Onsen\",\"Title\"")
                .replace("\"Data\":{", "\"Data\":{\"MediaInfo\":{\"ImgList\":[{\"UrlList\":[{\"Value\":\"https://img.example/1.jpg\"}]},{\"UrlList\":[{\"Value\":\"https://img.example/2.jpg\"}]}]},"));
        bodies.put("ProductDetailTimingV5", "{\"ResponseStatus\":{},\"Data\":{\"PriceInfo\":{\"MinPrice\":1999,\"MinPriceDesc\":\"Adult price\"},"
                + "\"BasicExtendInfo\":{\"AdapteAgeText\":\"Ages 2-70\"}}}");
        // A finger's phone is in touch mode; Robolectric's window is not, so it gives the first clickable row focus and the
        // scroll view keeps that row on screen: a row below the fold, focused before the replies fill the sections above it,
        // scrolls the page past the banner and the title.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity page = open(URL + "&activityid=12");
        // The title row shows once this test's product (with a main name) and timing replies are bound.
        View title = page.findViewById(R.id.vacation_detail_title_tv);
        // Waits up to 500 × 20 ms = 10 s until the title is on screen and the price row shows the
        // timing's MinPrice, both of which need the replies bound.
        for (int i = 0; i < 500 && !(title.getGlobalVisibleRect(new Rect()) && "¥1999/人起".contentEquals(((TextView) page.findViewById(R.id.price_text)).getText())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Neither tap may close the page or open any H5 URL.
        tap(page, title);
        tap(page, page.findViewById(R.id.vacation_detail_product_suit_age));
        assertFalse(page.isFinishing());
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.isEmpty());
        // At 返回's height, the banner's right part is the banner's: it opens the picture list.
        View back = page.findViewById(R.id.back_textview);
        Rect backRect = new Rect();
        assertTrue(back.getGlobalVisibleRect(backRect));
        // A point 30 px from the window's right edge, level with the back row, lands on the banner
        // rather than the back control.
        tap(page, page.getWindow().getDecorView().getWidth() - 30, backRect.exactCenterY());
        assertFalse(page.isFinishing());
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.toString().contains("detail_picture_list"));
        // Tapping the price opens a popup that shows MinPriceDesc.
        tap(page, page.findViewById(R.id.price_text));
        List<String> listed = new ArrayList<>();
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), listed);
        assertTrue(listed.toString(), listed.contains("Adult price"));
        // Only a tap on the back control itself closes the page.
        tap(page, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void fingerOnFavouriteMaskHidesIt() throws Exception {
        signIn();
        // Inserts SaleMode "R" before Title in the product reply.
        bodies.put("ProductDetailV5", detail(1, "").replace("\"Title\"", "\"SaleMode\":\"R\",\"Title\""));
        bodies.put("ProductDetailTimingV5", "{\"Data\":{\"PriceInfo\":{\"MinPrice\":1999}}}");
        // Creating the favourite returns ID 77; after the reply, the mask overlay is expected to
        // show.
        bodies.put("CreateFavorite", "{\"Data\":{\"FavoriteIdList\":[77]}}");
        Activity page = open();
        tap(page, page.findViewById(R.id.rl_favorite));
        for (int i = 0; i < 250 && !requests.containsKey("CreateFavorite"); i++) Thread.sleep(20);
        // The request is recorded before its reply arrives, so a short pause comes before idling.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        View mask = page.findViewById(R.id.mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // A tap on the mask hides it.
        tap(page, mask);
        assertEquals(View.GONE, mask.getVisibility());
    }

    /** A finger on the view: DOWN and UP at the centre of its on-screen rect, sent to the window, so whatever is drawn over it takes the tap. */
    static void tap(Activity page, View view) {
        Rect rect = new Rect();
        // Fails when the view is hidden or wholly off screen, since no point could then be tapped.
        assertTrue("on screen", view.getGlobalVisibleRect(rect));
        tap(page, rect.exactCenterX(), rect.exactCenterY());
    }

    /** A finger at a point of the window. */
    static void tap(Activity page, float x, float y) {
        // Both events share one down time, and UP comes 50 ms later at the same point. The looper
        // is idled afterwards because a View posts its click to run after ACTION_UP rather than
        // calling it directly.
        long now = SystemClock.uptimeMillis();
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order; returns the first TextView whose text equals the given string
     * exactly, or null when none does.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static List<String> texts(Activity page) {
        List<String> texts = new ArrayList<>();
        collect(page.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree. Empty texts are
        // skipped too. Being scrolled off screen is not checked.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
