/*
 * Robolectric tests of the around-travel page, opened through a Bus job or the handleURL job from
 * a plain host activity, then built from the Intent that job starts. A MockWebServer dispatcher
 * picks each reply by path fragment and records every request as path plus body in requests, a
 * list shared with the test thread under its own lock. Volatile flags and reply strings let a test
 * fail a request or change a reply before the page opens. waitFor polls that record and the main
 * looper until a given path appears, and sectionTexts lays the list out tall and gathers its
 * texts. tearDown resets the static state that tests change.
 */
package ctrip.android.tour.aroundTravel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import org.greenrobot.eventbus.EventBus;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.schema.CtripSchemaURL;
import ctrip.android.view.h5.CtripH5Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The around-travel page opened from its Bus jobs, each section from the server's reply. */
@RunWith(RobolectricTestRunner.class)
public class AroundTravelJobTest {
    /**
     * The floor list the floor request returns; HOME holds the data for those sections.
     */
    static final String FLOORS = "{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{\"Floors\":["
            + "{\"FloorId\":\"icon\"},{\"FloorId\":\"onsale\"},{\"FloorId\":\"advert\"},{\"FloorId\":\"hotdest\"},{\"FloorId\":\"album\"},{\"FloorId\":\"producttab\"}]}}";
    /**
     * Home data: two icons, two adverts whose sortOrder runs opposite to their listing order,
     * three hot destinations, one album, and two product tabs with one product each; tests swap it
     * through the home field.
     */
    static final String HOME = "{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{"
            + "\"Icons\":[{\"iconID\":\"1\",\"title\":\"温泉\",\"url\":\"ctrip://wireless/a\"},{\"iconID\":\"2\",\"title\":\"亲子\",\"url\":\"ctrip://wireless/b\"}],"
            + "\"Adverts\":[{\"img\":\"http://127.0.0.1/a.png\",\"linkUrl\":\"ctrip://wireless/ad1\",\"sortOrder\":2},{\"img\":\"http://127.0.0.1/b.png\",\"linkUrl\":\"ctrip://wireless/ad2\",\"sortOrder\":1}],"
            + "\"HotDests\":[{\"destinationCityName\":\"杭州\",\"distance\":170,\"imgUrl\":[\"http://127.0.0.1/h.png\"]},"
            + "{\"destinationCityName\":\"苏州\",\"distance\":90,\"imgUrl\":[\"http://127.0.0.1/s.png\"]},"
            + "{\"destinationCityName\":\"无锡\",\"distance\":130,\"imgUrl\":[\"http://127.0.0.1/w.png\"]}],"
            + "\"AlbumTab\":{\"Albums\":[{\"title\":\"周末去哪儿\"}]},"
            + "\"ProductTabs\":[{\"TabName\":\"推荐\",\"TabID\":\"11\",\"Products\":[{\"productId\":501,\"productName\":\"乌镇二日游\",\"price\":{\"price\":299}}]},"
            + "{\"TabName\":\"亲子\",\"TabID\":\"12\",\"Products\":[{\"productId\":502,\"productName\":\"野生动物园一日游\",\"price\":{\"price\":199}}]}],"
            + "\"SaleCityId\":2}}";

    /**
     * Three bargain deals; tests assert on the first deal's name, and one test removes that deal's
     * departure city.
     */
    static final String DEALS = "{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{\"DealsCard\":["
            + "{\"productId\":\"1\",\"productName\":\"千岛湖特价\",\"productType\":1,\"departureCityName\":\"上海\",\"salePrice\":\"99\",\"discount\":\"5\"},"
            + "{\"productId\":\"2\",\"productName\":\"莫干山特价\",\"productType\":2,\"departureCityName\":\"上海\",\"salePrice\":\"199\",\"discount\":\"6\"},"
            + "{\"productId\":\"3\",\"productName\":\"普陀山特价\",\"productType\":1,\"departureCityName\":\"上海\",\"salePrice\":\"299\",\"discount\":\"7\"}]}}";
    /**
     * A bare success status with no Data, used for every unmatched path and as a bargain reply
     * without deals.
     */
    static final String OK = "{\"ResponseStatus\":{\"Ack\":\"Success\"}}";

    MockWebServer server;
    /**
     * These fields are volatile because tests set them on the test thread while the dispatcher
     * reads them on the server's thread.
     */
    volatile boolean bargainFails;
    volatile boolean floorsFail;
    volatile String home = HOME;
    volatile String deals = DEALS;
    /**
     * Every request as path, a space, then body, appended on the server thread; all readers and
     * writers synchronize on the list itself.
     */
    final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Reads a copy of the body buffer, so the recorded request's own body stays
                // unread.
                String body = request.getBody().clone().readUtf8();
                synchronized (requests) { requests.add(path + " " + body); }
                if (path.contains("getpagefloors")) return floorsFail ? new MockResponse().setResponseCode(500) : json(FLOORS);
                if (path.contains("BarginProduct")) return bargainFails ? new MockResponse().setResponseCode(500) : json(deals);
                if (path.contains("LocationCity.json")) return json("{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{\"departureCityId\":2,\"departureCityName\":\"上海\",\"saleCityId\":2,\"saleCityName\":\"上海\",\"locationCityId\":2,\"locationCityName\":\"上海\"}}");
                // The home request and the pop-up request share this path; only the one whose body
                // lacks homepop gets the home data, and the other falls through to OK.
                if (path.contains("aroundhomepagev2") && !body.contains("homepop")) return json(home);
                // The sec-kill reply holds one tab and one product, and the sec-kill test looks
                // for both texts.
                if (path.contains("AroundHomeSecKill")) return json("{\"ResponseStatus\":{\"Ack\":\"Success\"},\"Data\":{\"SecKillPlace\":[{\"TabName\":\"限时秒杀\",\"Type\":1,\"Timestamp\":3600000,"
                        + "\"Products\":[{\"productId\":601,\"productName\":\"西湖秒杀一日游\",\"price\":99}]}]}}");
                // Every other path, aroundRankingList among them, gets the bare success.
                return json(OK);
            }
        });
        server.start();
        // Unlike the album test, the base URL keeps its trailing slash here.
        System.setProperty("tour.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Clears state held by static managers so it does not leak into the next test: the cached
        // location, the experiment value, and the server property.
        CTLocationUtil.setCachedCoordinate(null);
        CtripABTestingManager.getInstance().setExperiment("181113_vag_redea", null);
        server.shutdown();
        System.clearProperty("tour.server");
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Runs up to 250 rounds of 20 ms, about 5 s, draining the main looper each round, and stops
     * early once any recorded request contains pathPart. If none arrives it simply goes on without
     * failing.
     */
    void waitFor(String pathPart) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The list's toString joins all entries, so a match inside any single request counts.
            synchronized (requests) { if (requests.toString().contains(pathPart)) break; }
            Thread.sleep(20);
        }
        // Fifteen more rounds of 30 ms let replies to that request and to any later ones arrive
        // and their callbacks run.
        for (int i = 0; i < 15; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
    }

    Activity open(Activity host) {
        // The Bus job only records the Intent on the host's shadow; the test builds the screen
        // from that Intent itself.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("the around-travel screen starts", next);
        assertEquals(AroundTravelActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AroundTravelActivity.class, next).setup().get();
    }

    /** Texts of every item of the page's list, laid out tall enough to hold them all. */
    static List<String> sectionTexts(Activity page) {
        RecyclerView list = page.findViewById(R.id.around_content_recyclerview);
        // An exact 1080 by 40000 px spec makes the RecyclerView lay out every item at once, not
        // just those a normal screen height would hold; the idle afterwards lets posted work
        // finish.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Only the laid-out children are walked, and collect expands any adapter views inside
        // them.
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), texts);
        return texts;
    }

    @Test
    public void opensFromBusAndShowsEachSection() throws Exception {
        // A cached coordinate gives the page a location, so the location-failure path of the next
        // test is avoided.
        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(31.23, 121.47));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_around");
        Activity page = open(host);
        // Waits until the page has sent its ranking request, plus the settle rounds after it.
        waitFor("aroundRankingList");
        List<String> texts = sectionTexts(page);
        for (String t : new String[]{"温泉", "杭州", "苏州", "无锡", "推荐", "亲子", "乌镇二日游", "野生动物园一日游", "千岛湖特价"}) {
            assertTrue(t + " in " + texts, texts.toString().contains(t));
        }
    }

    @Test
    public void failedLocationShowsTheFallbackCity() throws Exception {
        // No city picked or mapped by an earlier visit: the page locates; the stored city is 上海.
        CacheManager.setChoosedCity(false);
        CTCityMappingUtils.putCityMappingLocation("travelAround", new CityMappingLocation(0, 3, CTCityMappingUtils.BASE));
        CurrentCityManager.setCityModel4Departure(null, null, 2, "上海", 2, "上海", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_around");
        Activity page = open(host);
        waitFor("aroundRankingList");
        // With no cached coordinate the location fails, the page toasts, and the header falls back
        // to the stored city, shown with a 站 suffix.
        assertEquals("定位失败,你可以手动选择城市!", ShadowToast.getTextOfLatestToast());
        assertEquals("上海站", ((TextView) page.findViewById(R.id.around_city_name)).getText().toString());
        String texts = sectionTexts(page).toString();
        assertTrue(texts, texts.contains("杭州") && texts.contains("乌镇二日游"));
    }

    @Test
    public void handleUrlWithDepartureCitySendsThatCity() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The cityid 17 in the URL becomes the departure city, so the floor request carries
        // DepartureCityId 17 and the header shows 杭州站.
        String url = "ctrip://wireless/tour_vacation_around?cityid=17&cityname=%E6%9D%AD%E5%B7%9E";
        Bus.callData(host, "tour/handleURL", new CtripSchemaURL(url), Uri.parse(url));
        Activity page = open(host);
        waitFor("getpagefloors");
        String floors = null;
        // Keeps the last floor request recorded.
        synchronized (requests) { for (String r : requests) if (r.contains("getpagefloors")) floors = r; }
        assertNotNull(floors);
        assertTrue(floors, floors.contains("\"DepartureCityId\":17"));
        TextView city = page.findViewById(R.id.around_city_name);
        assertEquals("杭州站", city.getText().toString());
    }

    /** Texts of a view, with the rows of lists and grids inside it made by their adapters. */
    Activity openPage() throws Exception {
        // Same opening as the first test: a cached coordinate, the vacation_around Bus job, then a
        // wait until the ranking request has gone out and settled.
        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(31.23, 121.47));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_around");
        Activity page = open(host);
        waitFor("aroundRankingList");
        return page;
    }

    @Test
    public void secKillRowBoundToAFreshHolderShowsItsTitleAndProducts() throws Exception {
        // With this experiment set to B the page includes the sec-kill row; tearDown sets it back
        // to null.
        CtripABTestingManager.getInstance().setExperiment("181113_vag_redea", "B");
        Activity page = openPage();
        assertTrue(sectionTexts(page).contains("限时秒杀"));
        List<String> texts = new ArrayList<>();
        // Collecting from the RecyclerView itself binds every item to a freshly created holder,
        // unlike sectionTexts, which reads only the laid-out children.
        collect(page.findViewById(R.id.around_content_recyclerview), texts);
        assertTrue(texts.toString(), texts.contains("限时秒杀") && texts.contains("西湖秒杀一日游"));
    }

    @Test
    public void failedBargainRequestStillShowsTheOtherSections() throws Exception {
        // The BarginProduct request now gets a 500 while every other request still succeeds.
        bargainFails = true;
        String texts = sectionTexts(openPage()).toString();
        assertTrue(texts, texts.contains("杭州") && texts.contains("乌镇二日游"));
        assertTrue(texts, !texts.contains("千岛湖特价"));
    }

    @Test
    public void hotDestinationWithoutPicturesStillShowsTheHotDestinations() throws Exception {
        // Empties only 苏州's picture list and leaves the other two destinations unchanged.
        home = HOME.replace("\"imgUrl\":[\"http://127.0.0.1/s.png\"]", "\"imgUrl\":[]");
        String texts = sectionTexts(openPage()).toString();
        assertTrue(texts, texts.contains("杭州") && texts.contains("苏州") && texts.contains("无锡"));
    }

    @Test
    public void saleWithoutDepartureCityShowsNoNullText() throws Exception {
        // Removes departureCityName from the first deal, so its card must not show the text
        // null出发.
        deals = DEALS.replace("\"productType\":1,\"departureCityName\":\"上海\",\"salePrice\":\"99\"", "\"productType\":1,\"salePrice\":\"99\"");
        String texts = sectionTexts(openPage()).toString();
        assertTrue(texts, texts.contains("千岛湖特价") && !texts.contains("null出发"));
    }

    @Test
    public void bargainReplyWithoutDealsStillShowsTheOtherSections() throws Exception {
        // The bargain request succeeds but carries no Data, and so no deals.
        deals = OK;
        String texts = sectionTexts(openPage()).toString();
        assertTrue(texts, texts.contains("杭州") && texts.contains("乌镇二日游"));
        assertTrue(texts, !texts.contains("千岛湖特价"));
    }

    @Test
    public void advertTapWithoutDescriptionOpensItsLink() throws Exception {
        Activity page = openPage();
        // Laying the list out creates the advert view, so findViewById can find it.
        sectionTexts(page);
        View ad = page.findViewById(R.id.item_around_advert_image);
        assertNotNull(ad);
        // Cleared so the count below covers only this tap.
        CtripH5Manager.OPENED_URLS.clear();
        ad.performClick();
        assertEquals(1, CtripH5Manager.OPENED_URLS.size());
        // Both advert links share this prefix, so the check holds whichever advert findViewById
        // returns.
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(0).startsWith("ctrip://wireless/ad"));
    }

    @Test
    public void failedFloorRequestAsksForTheBuiltInFloors() throws Exception {
        // With the floor request failing, the page's home request names its own floor list, which
        // is longer than FLOORS and adds ranking, spanadvert and allalbum.
        floorsFail = true;
        openPage();
        String home = null;
        // Keeps the last home request, skipping the pop-up one.
        synchronized (requests) { for (String r : requests) if (r.contains("aroundhomepagev2") && !r.contains("homepop")) home = r; }
        assertNotNull(home);
        assertTrue(home, home.contains("\"RequestTypeList\":[\"icon\",\"onsale\",\"advert\",\"ranking\",\"spanadvert\",\"hotdest\",\"album\",\"allalbum\",\"producttab\"]"));
    }

    @Test
    public void cityPickedOnThisPageReloadsForThatCity() throws Exception {
        Activity page = openPage();
        // Clears the record so the check below sees only requests made after the city change.
        synchronized (requests) { requests.clear(); }
        // Stores 杭州 with id 17 as the departure city, then posts the city-model event for the
        // around home page, which makes the page reload its floors.
        CurrentCityManager.setCityModel4Departure(null, null, 17, "杭州", 17, "杭州", true);
        TourEventBusModelResult result = new TourEventBusModelResult();
        result.setPageFrom(TourEventBusModelResult.Companion.getAroundHome());
        result.setEventType(TourEventBusModelResult.Companion.getEVENT_TYPE_CITY_MODEL());
        EventBus.getDefault().post(result);
        waitFor("getpagefloors");
        String floors;
        synchronized (requests) { floors = requests.toString(); }
        assertTrue(floors, floors.contains("\"DepartureCityId\":17"));
        assertEquals("杭州站", ((TextView) page.findViewById(R.id.around_city_name)).getText().toString());
    }

    @Test
    public void productTabClickHighlightsThatTab() throws Exception {
        Activity page = openPage();
        // Laying the list out creates the tab views before searching for them.
        sectionTexts(page);
        List<TextView> tabs = new ArrayList<>();
        findTexts(page.getWindow().getDecorView(), "亲子", tabs);
        TextView tab = null;
        // 亲子 is both an icon title and a product tab name; the tab is the match whose parent has a
        // click listener, and if several do, the last one wins.
        for (TextView t : tabs) if (t.getParent() != null && ((View) t.getParent()).hasOnClickListeners()) tab = t;
        assertNotNull(tab);
        ((View) tab.getParent()).performClick();
        // #448AFF is the text color the test expects for a highlighted tab.
        assertEquals(android.graphics.Color.parseColor("#448AFF"), tab.getCurrentTextColor());
    }

    /**
     * Collects, depth first, every TextView whose text equals the given text exactly.
     */
    static void findTexts(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add((TextView) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findTexts(((ViewGroup) view).getChildAt(i), text, out);
    }

    /**
     * Gathers non-empty TextView texts depth first; adapter-backed views are expanded through
     * their adapter rather than their current children, so items that were never laid out count
     * too.
     */
    static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView) view).getAdapter() != null) {
            android.widget.Adapter a = ((android.widget.AdapterView) view).getAdapter();
            // Passing no view to reuse makes the adapter build each row fresh under this parent.
            for (int i = 0; i < a.getCount(); i++) collect(a.getView(i, null, (ViewGroup) view), texts);
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter a = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                // Each item gets a new holder for its view type, bound at its position; the holder
                // is never attached to the list.
                RecyclerView.ViewHolder h = a.onCreateViewHolder((ViewGroup) view, a.getItemViewType(i));
                a.onBindViewHolder(h, i);
                collect(h.itemView, texts);
            }
            return;
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
