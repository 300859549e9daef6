/*
 * Drives the vacation home screen end to end under Robolectric, with a MockWebServer as its
 * backend. The dispatcher records every request as "path body" in paths and answers with the first
 * entry of answers whose key the path contains. Otherwise it sends a generated flow-cards feed for
 * HomePageFlowCardsV3, or "{}". Tests open the home through the Bus route, wait until a given
 * request appears in paths and lay the feed out at a fixed size. They then read the visible texts
 * or tap them, checking results through static recorders that setUp clears, such as the opened-URL
 * list and login requests. tearDown restores the shared city, location and login state, and the
 * last tests bind single row delegates directly.
 */
package ctrip.android.tour.vacationhome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.tour.R;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchView;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.delegate.FloorExactDelegate;
import ctrip.android.tour.vacationhome.delegate.HomeAdSearchDelegate;
import ctrip.android.tour.vacationhome.delegate.SelectBarDelegate2;
import ctrip.android.tour.vacationhome.delegate.VacationCouponDelegate;
import ctrip.android.tour.vacationhome.model.HomePageFloorExact;
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabs;
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests;
import ctrip.android.tour.vacationhome.model.HomePageMarketingInfo;
import ctrip.android.tour.vacationhome.model.PageCategoryBlockInfo;
import ctrip.android.tour.vacationhome.model.PageCategoryBlockProductInfo;
import ctrip.android.tour.vacationhome.model.PageCategoryInfo;
import ctrip.android.tour.vacationhome.model.PageCategoryTabsInfo;
import ctrip.android.tour.vacationhome.model.PageCategoryType;
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;

/**
 * The vacation home opened through the Bus, its feed loaded from the test's server, the bottom tabs
 * and the results handed back to the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VacationHomeActivityTest {

    /**
     * Two page tabs, and two product blocks of which the second has no productPrice. "IMG" is
     * swapped for the server's image URL by the dispatcher. The closing "]}}}" appears only once,
     * at the end of the blocks array, so the dispatcher can splice extra blocks in there.
     */
    private static final String FLOW_CARDS = "{\"Data\":{\"pageTabs\":[{\"pageTabName\":\"精选推荐\",\"pageTabId\":\"rec\"},{\"pageTabName\":\"跟团游\",\"pageTabId\":\"pkg\"}],"
            + "\"currentPageTab\":{\"pageTabName\":\"精选推荐\",\"blocks\":["
            + "{\"type\":\"product\",\"productUnit\":{\"productName\":\"三亚5日自由行\",\"imgUrl\":\"IMG\",\"linkUrl\":\"/p/1\",\"productPrice\":\"1999\"}},"
            + "{\"type\":\"product\",\"productUnit\":{\"productName\":\"无价格的产品\",\"imgUrl\":\"IMG\",\"linkUrl\":\"/p/2\"}}]}}}";

    /** The recommend floor: one tab of nine destinations, and the search box's texts. */
    private static final String CATEGORY_DESTS;
    static {
        // Builds nine entries, 目的地1 to 目的地9, each with searchword kw1 to kw9; the tap test expects
        // 目的地9 to search with kwd=kw9.
        StringBuilder dests = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            dests.append(i > 1 ? "," : "").append("{\"destName\":\"目的地").append(i).append("\",\"searchword\":\"kw").append(i)
                    .append("\",\"tag\":\"\",\"recomendReason\":\"理由").append(i).append("\"}");
        }
        // The extData SearchButtonText value is what the search-box test looks for among the shown
        // texts.
        CATEGORY_DESTS = "{\"Data\":{\"category\":[{\"categoryTitle\":\"推荐目的地\",\"extData\":[{\"key\":\"Search.SearchButtonText\",\"value\":\"立即搜索\"}],"
                + "\"tabs\":[{\"tabName\":\"海岛\",\"isHot\":false,\"dests\":[" + dests + "]}]}]}}";
    }

    /** The travel calendar: three months of two cities, each city with two products. */
    private static final String TRAVEL_CALENDAR;
    static {
        // For months 5 to 7 and cities 1 and 2, the city is named 城市 plus month and city digits,
        // for example 城市51. Its two products get ids of those digits plus 1 or 2 (511 at 1999 with
        // departureCityId 2, and 512 at 2999 without one).
        StringBuilder months = new StringBuilder();
        for (int m = 5; m <= 7; m++) {
            months.append(m > 5 ? "," : "").append("{\"calendarName\":\"").append(m).append("月\",\"calendarInfoList\":[");
            for (int c = 1; c <= 2; c++) {
                months.append(c > 1 ? "," : "").append("{\"cityName\":\"城市").append(m).append(c).append("\",\"products\":[")
                        .append("{\"productId\":\"").append(m).append(c).append("1\",\"productName\":\"产品").append(m).append(c).append("1\",\"price\":1999,\"departureCityId\":2},")
                        .append("{\"productId\":\"").append(m).append(c).append("2\",\"productName\":\"产品").append(m).append(c).append("2\",\"price\":2999}]}");
            }
            // Closes the month's calendarInfoList array and then the month object.
            months.append("]}");
        }
        TRAVEL_CALENDAR = "{\"Data\":{\"calendars\":[" + months + "]}}";
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Each entry is the path, a space and the request body, so a wait or count can match a body
     * field as well, such as "\"PageTitle\":\"跟团游\"".
     */
    private final List<String> paths = new ArrayList<>();
    /** Answers the test gives, by a part of the request path. */
    private final Map<String, String> answers = new HashMap<>();
    /** A request whose answer comes a second late, after the others. */
    private String answeredLast = "none";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Reading the body here consumes it, so paths is the only place the tests can
                // inspect what each request sent.
                paths.add(path + " " + request.getBody().readUtf8());
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (path.contains(answer.getKey())) {
                        // The delay holds back only the body, so the request is already in paths
                        // while its answer is still a second away.
                        return new MockResponse().setBody(answer.getValue()).setBodyDelay(path.contains(answeredLast) ? 1000 : 0, TimeUnit.MILLISECONDS);
                    }
                }
                // The default feed adds twelve more product blocks, 产品0 to 产品11 at price 99,
                // giving the scroll-to-top test a feed long enough to scroll down first.
                if (path.contains("/13517/HomePageFlowCardsV3")) {
                    StringBuilder more = new StringBuilder();
                    for (int i = 0; i < 12; i++) {
                        more.append(",{\"type\":\"product\",\"productUnit\":{\"productName\":\"产品").append(i)
                                .append("\",\"imgUrl\":\"IMG\",\"linkUrl\":\"/p/x\",\"productPrice\":\"99\"}}");
                    }
                    String body = FLOW_CARDS.replace("]}}}", more + "]}}}");
                    // Image URLs point at this server too, so image loads never leave the test;
                    // they get the "{}" fallback.
                    return new MockResponse().setBody(body.replace("IMG", server.url("/img.jpg").toString()));
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        // Set before any screen is built, so the home's first requests already go to this server.
        System.setProperty("tour.server", server.url("/").toString());
        // These static recorders outlive a test; clearing them makes indexes such as
        // OPENED_URLS.get(0) refer to this test's calls only.
        CtripH5Manager.OPENED_URLS.clear();
        CtripLoginManager.loginRequests.clear();
        Bus.ABSENT_CALLS.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Without a cached coordinate, the next test's locating fails, which the departure-city
        // test expects on its first open.
        CTLocationUtil.setCachedCoordinate(null);
        if (CurrentCityManager.getDepartureCityId() != 2) {
            // a located city stays in the city manager: the next test starts from the stored city again
            CurrentCityManager.setCityModel4Departure(null, null, 2, "上海", 2, "上海", true);
        }
        // a located answer marks the city as set: the next test locates as on a first start again
        CurrentCityManager.getCurrentCityModel().setIsFirstInit(true);
        // The order-tab test signs a user in; logging out keeps later tests signed out.
        CtripLoginManager.logOut();
        server.shutdown();
    }

    /** Starts the home as the host does: through the Bus, from an activity. */
    private VacationHomeActivity openHome() throws Exception {
        // The route is called from a real host activity, and the intent it starts is checked and
        // then used to build the home. Robolectric records a started activity but does not launch
        // it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_home");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("tour/vacation_home started no screen", next);
        assertEquals(VacationHomeActivity.class.getName(), next.getComponent().getClassName());
        VacationHomeActivity home = Robolectric.buildActivity(VacationHomeActivity.class, next).setup().get();
        // The flow-cards request marks the feed load as started; callers wait separately for any
        // other request they depend on.
        waitFor("/13517/HomePageFlowCardsV3");
        return home;
    }

    /**
     * Polls up to 250 times, 20 ms apart, idling the main looper. Once a recorded entry contains
     * the text, it sleeps 200 ms so the reply can arrive, then idles five times so work posted in
     * a chain also runs. An entry recorded earlier still matches, so later calls return after just
     * that 200 ms pause; the loops below use this as a slower poll.
     */
    private void waitFor(String pathPrefix) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (paths) {
                // Iterates a copy, since the dispatcher thread may add entries while this loop
                // reads them.
                for (String p : new ArrayList<>(paths)) {
                    if (p.contains(pathPrefix)) {
                        Thread.sleep(200);
                        for (int k = 0; k < 5; k++) shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
            Thread.sleep(20);
        }
        // The message lists every recorded request, to show what did arrive instead.
        throw new AssertionError("no request to " + pathPrefix + "; got " + paths);
    }

    /**
     * Taps the bottom tab with this tag: TabWidget hands a tap to setCurrentTab(index). (Robolectric's
     * TabHost shadow neither adds the indicator views nor lets setCurrentTabByTag reach the override.)
     */
    private static void tap(VacationHomeActivity home, String tag) {
        // The order must match the bottom tabs' order in the activity, since the index passed to
        // setCurrentTab comes from this list; an unknown tag gives -1.
        String[] tags = {"home", "destination", "history", "order"};
        home.getTabHost().setCurrentTab(java.util.Arrays.asList(tags).indexOf(tag));
    }

    private static VacationHomeFragmentV3 homeFragment(VacationHomeActivity home) {
        // The cast holds only while the home tab is current; the order, history and destination
        // taps all leave it on home.
        return (VacationHomeFragmentV3) home.getTabHost().getCurrentTabInfo().getFragment();
    }

    private static int couponPopUps(VacationHomeActivity home) {
        int n = 0;
        // Counts the home fragment's child fragments tagged "home_coupon", so a second coupon
        // pop-up shows as 2 rather than being hidden behind the first.
        for (android.support.v4.app.Fragment f : homeFragment(home).getChildFragmentManager().getFragments()) if ("home_coupon".equals(f.getTag())) n++;
        return n;
    }

    private int count(String pathPart) {
        int n = 0;
        // Counts every matching request, repeats included.
        for (String p : new ArrayList<>(paths)) if (p.contains(pathPart)) n++;
        return n;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so texts in gone or invisible rows
        // are never reported as shown.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The feed laid out as the screen lays it out, tall enough for every row. */
    private static RecyclerView feed(VacationHomeActivity home) {
        // The first RecyclerView found in the window is taken as the feed; nested lists such as
        // the deals row lie inside it, so the feed is reached first.
        RecyclerView list = findRecycler(home.getWindow().getDecorView());
        // 30000 px of height lets the RecyclerView lay out every row, not just one screen's worth,
        // so the text searches see the whole feed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list;
    }

    private static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Taps a shown text as a finger does: the nearest view around it that answers a tap gets the click. */
    private static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no text " + text, view);
        while (view != null && !view.hasOnClickListeners()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        assertNotNull(text + " is in nothing that answers a tap", view);
        view.performClick();
    }

    private static View findText(View view, String text) {
        // contentEquals compares against the CharSequence itself, so styled text matches as well;
        // the first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * One phone screen, 1080 by 1920, used for dialogs and for the feed when its scroll position
     * matters.
     */
    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static AdvancedSearchView searchBox(VacationHomeActivity home) throws Exception {
        // Assumes the first delegate of the home fragment is the search delegate, and reads its
        // private searchView field by reflection.
        HomeAdSearchDelegate delegate = (HomeAdSearchDelegate) homeFragment(home).getDelegates().get(0);
        Field f = HomeAdSearchDelegate.class.getDeclaredField("searchView");
        f.setAccessible(true);
        return (AdvancedSearchView) f.get(delegate);
    }

    @Test
    public void homeFromBusShowsTheFlowCardsOfTheServer() throws Exception {
        VacationHomeActivity home = openHome();

        // The feed is laid out before reading, so rows bound only during layout are included.
        List<String> texts = shownTexts(feed(home));
        assertTrue(texts.toString(), texts.contains("三亚5日自由行"));
        assertTrue(texts.toString(), texts.contains("精选推荐"));
        assertTrue(texts.toString(), texts.contains("跟团游"));
        // A product without a price is not a valid block and is left out.
        assertTrue(texts.toString(), !texts.contains("无价格的产品"));
    }

    @Test
    public void localGuidesLeaveTheRowsBelowThemLaidOut() throws Exception {
        // Two local guides; the second assertion checks that the flow cards laid out below them
        // are still shown.
        answers.put("/13517/homepageresource.json", "{\"Data\":{\"LocalGuideList\":[{\"imageUrl\":\"http://img/1.jpg\",\"displayText\":\"向导在线\",\"linkUrl\":\"/guide/1\"},"
                + "{\"imageUrl\":\"http://img/2.jpg\",\"displayText\":\"向导二\",\"linkUrl\":\"/guide/2\"}]}}");
        VacationHomeActivity home = openHome();
        waitFor("/13517/homepageresource.json");

        List<String> texts = shownTexts(feed(home));
        assertTrue(texts.toString(), texts.contains("向导在线"));
        assertTrue(texts.toString(), texts.contains("三亚5日自由行"));
    }

    @Test
    public void tappingAFeedTabAsksForThatTabsCards() throws Exception {
        VacationHomeActivity home = openHome();

        // Tapping the second feed tab must send a new flow-cards request with that tab's name as
        // PageTitle and its pageTabId, pkg, as RequestPage.
        tapText(feed(home), "跟团游");

        waitFor("\"PageTitle\":\"跟团游\"");
        assertTrue(paths.toString(), paths.toString().contains("\"RequestPage\":\"pkg\""));
    }

    @Test
    public void aFeedTabWithoutANameLeavesTheFeedShown() throws Exception {
        // Drops the name from the first page tab only; the second tab and the products must still
        // be shown.
        answers.put("/13517/HomePageFlowCardsV3", FLOW_CARDS.replace("{\"pageTabName\":\"精选推荐\",\"pageTabId\":\"rec\"}", "{\"pageTabId\":\"rec\"}"));
        VacationHomeActivity home = openHome();

        List<String> texts = shownTexts(feed(home));
        assertTrue(texts.toString(), texts.contains("跟团游") && texts.contains("三亚5日自由行"));
    }

    @Test
    public void searchBoxShowsWhenTheFloorsRequestFailsAndItsTextsComeLast() throws Exception {
        // The floors request fails while the category answer comes a second later than the others,
        // so its search texts are applied last.
        answers.put("/13517/GetPageFloors", "{\"ResponseStatus\":{\"Ack\":\"Failure\"}}");
        answers.put("/13517/GetCategoryDests", CATEGORY_DESTS);
        answeredLast = "/13517/GetCategoryDests";
        VacationHomeActivity home = openHome();
        waitFor("/13517/GetCategoryDests");
        // waitFor returns once the request is recorded, before its delayed body; 1500 ms outlasts
        // the 1000 ms delay, and the idle then applies the reply.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shownTexts(feed(home)).contains("立即搜索"));
    }

    /** A deals reply of type 2 (a sliding row) with four deals, 特卖1 to 特卖4. */
    private static String fourDealsOfType2() {
        StringBuilder deals = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            deals.append(i > 1 ? "," : "").append("{\"productId\":").append(i).append(",\"productName\":\"特卖").append(i)
                    .append("\",\"salePrice\":99,\"departureCityId\":2}");
        }
        // The extData entry with key "type" and value "2" is what selects the sliding-row style.
        return "{\"Data\":{\"moreUrl\":\"/deals\",\"extData\":[{\"key\":\"type\",\"value\":\"2\"}],\"dealsCard\":[" + deals + "]}}";
    }

    @Test
    public void recommendFloorShowsNineDestinationsAndShownTextsAnswerTaps() throws Exception {
        answers.put("/13517/GetCategoryDests", CATEGORY_DESTS);
        answers.put("/13517/BarginProduct", fourDealsOfType2());
        VacationHomeActivity home = openHome();
        // Both requests are awaited, since either reply can land first and both rows must be shown
        // before reading.
        waitFor("/13517/BarginProduct");
        waitFor("/13517/GetCategoryDests");

        List<String> texts = shownTexts(feed(home));
        for (int i = 1; i <= 9; i++) assertTrue(texts.toString(), texts.contains("目的地" + i));
        tapText(feed(home), "目的地9");
        tapText(feed(home), "特卖2");
        // OPENED_URLS keeps tap order: the destination's search comes first, then the deal's
        // detail page for productId 2.
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(0).contains("tour_vacation_search?kwd=kw9&"));
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(1).contains("tour_vacation_detail?saleCityId=2&departCityId=2&productId=2"));
    }

    @Test
    public void aDragToTheRightAfterACancelledTouchDoesNotAskToReleaseTheDeals() throws Exception {
        answers.put("/13517/BarginProduct", fourDealsOfType2());
        VacationHomeActivity home = openHome();
        waitFor("/13517/BarginProduct");
        // Climbs from the first deal's text to the nearest RecyclerView, which is the sliding
        // deals row and not the feed.
        View row = findText(feed(home), "特卖1");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row;
        // The last card, which answers a tap and so takes the touch from the list.
        View card = findText(list, "特卖4");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        int[] at = new int[2];
        int[] listAt = new int[2];
        card.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // Converts the card's window position into the row's own coordinates, because the touches
        // are dispatched to the row and read relative to it.
        int x = at[0] - listAt[0] + card.getWidth() / 2;
        int y = at[1] - listAt[1] + card.getHeight() / 2;

        // A touch on the card that the feed takes over for its own scroll: the card gets a cancel.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_CANCEL, x, y);
        // Then a short drag to the right, from the list's start; the hint is read with the finger still down.
        touch(list, MotionEvent.ACTION_DOWN, 0, y);
        touch(list, MotionEvent.ACTION_MOVE, 40, y);
        touch(list, MotionEvent.ACTION_MOVE, 80, y);
        touch(list, MotionEvent.ACTION_MOVE, 120, y);

        // The "释放查看" hint must not appear after this drag.
        assertFalse(shownTexts(list).toString(), shownTexts(list).contains("释放查看"));
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // these checks.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dealCardsWithoutTheSaleStyleShowTheirPricesAndOpenTheirProducts() throws Exception {
        StringBuilder deals = new StringBuilder();
        // Prices 4591 to 4594, one per deal, and no extData type, so the row uses its plain style;
        // 4592 belongs to 特卖2.
        for (int i = 1; i <= 4; i++) {
            deals.append(i > 1 ? "," : "").append("{\"productId\":").append(i).append(",\"productName\":\"特卖").append(i)
                    .append("\",\"salePrice\":459").append(i).append(",\"departureCityId\":2}");
        }
        answers.put("/13517/BarginProduct", "{\"Data\":{\"dealsCard\":[" + deals + "]}}");
        VacationHomeActivity home = openHome();
        waitFor("/13517/BarginProduct");

        View price = findText(feed(home), "4592");
        // Both the price and its row must have been given width by layout, otherwise the price
        // would exist but not be seen.
        assertTrue("the price row has no width", ((View) price.getParent()).getWidth() > 0 && price.getWidth() > 0);
        // a tap within 500 ms of another (an earlier test's, on the same clock) counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tapText(feed(home), "特卖2");
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(0).contains("tour_vacation_detail?saleCityId=2&departCityId=2&productId=2"));
    }

    @Test
    public void aFlashSaleAfterAPlainDealShowsItsCountdown() throws Exception {
        StringBuilder deals = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            deals.append(i > 1 ? "," : "").append("{\"productId\":").append(i).append(",\"productName\":\"特卖").append(i)
                    .append("\",\"salePrice\":99,\"departureCityId\":2,\"isSecKill\":").append(i == 2).append(",\"effectDate\":3600000}");
        }
        answers.put("/13517/BarginProduct", "{\"Data\":{\"moreUrl\":\"/deals\",\"extData\":[{\"key\":\"type\",\"value\":\"2\"}],\"dealsCard\":[" + deals + "]}}");
        VacationHomeActivity home = openHome();
        waitFor("/13517/BarginProduct");

        List<String> texts = shownTexts(feed(home));
        assertTrue(texts.toString(), texts.contains("特卖2") && texts.contains("59"));
    }

    @Test
    public void couponPopUpShowsItsCouponsAndOpensTheirLinks() throws Exception {
        // Two promotions, of which only the first carries a link button.
        answers.put("/13517/getvhomepop", "{\"Data\":{\"popInfo\":{\"promotionInfoList\":["
                + "{\"promotionId\":1,\"title\":\"满减券\",\"price\":50,\"linkButton\":{\"linkText\":\"去使用\",\"linkUrl\":\"/coupon/1\"}},"
                + "{\"promotionId\":2,\"title\":\"新客券\",\"price\":30}]}}}");
        VacationHomeActivity home = openHome();
        waitFor("/13517/getvhomepop");

        // The pop-up is found by its tag among the home fragment's child fragments, and its window
        // is laid out at screen size before its texts are read.
        DialogFragment pop = (DialogFragment) homeFragment(home).getChildFragmentManager().findFragmentByTag("home_coupon");
        View window = pop.getDialog().getWindow().getDecorView();
        relayout(window);
        relayout(window);
        List<String> texts = shownTexts(window);
        assertTrue(texts.toString(), texts.contains("满减券") && texts.contains("新客券"));
        tapText(window, "去使用");
        assertEquals("/coupon/1", CtripH5Manager.OPENED_URLS.get(0));
    }

    @Test
    public void orderTabSignedOutAsksForLoginAndSignedInOpensTheOrderList() throws Exception {
        VacationHomeActivity home = openHome();

        // Signed out, the order tab records one login request and opens no page.
        tap(home, "order");
        assertEquals(1, CtripLoginManager.loginRequests.size());
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());

        // A user model with an ID makes the second tap count as signed in.
        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = "M0001";
        CtripLoginManager.updateUserModel(user);
        tap(home, "order");
        assertEquals("/myctrip/index.html#orders/vacationunionorderlist", CtripH5Manager.OPENED_URLS.get(0));
        // The tab opens a page and stays on home.
        assertEquals("home", home.getTabHost().getCurrentTabTag());
    }

    @Test
    public void historyAndDestinationTabsOpenTheirPages() throws Exception {
        VacationHomeActivity home = openHome();

        // OPENED_URLS keeps tap order, so index 0 is the history page and index 1 the destination
        // page.
        tap(home, "history");
        tap(home, "destination");

        assertEquals("/rn_history/_crn_config?CRNModuleName=CtripApp&CRNType=1&tagid=vacation", CtripH5Manager.OPENED_URLS.get(0));
        assertEquals("/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&searchType=all&abTest=B&pageType=0",
                CtripH5Manager.OPENED_URLS.get(1));
        assertEquals("home", home.getTabHost().getCurrentTabTag());
    }

    @Test
    public void aVolumeKeyOnAHomeOpenedWithBackHomeOpensNothing() throws Exception {
        // Opens the home as openHome does, but adds the "back" extra with value "home" to the
        // started intent before building it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_home");
        Intent next = shadowOf(host).getNextStartedActivity();
        next.putExtra("back", "home");
        VacationHomeActivity home = Robolectric.buildActivity(VacationHomeActivity.class, next).setup().get();
        waitFor("/13517/HomePageFlowCardsV3");

        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void tappingHomeAgainScrollsTheFeedToTop() throws Exception {
        VacationHomeActivity home = openHome();
        RecyclerView list = findRecycler(home.getWindow().getDecorView());
        // Scrolls to the last row and lays the list out at one screen's height, so its first child
        // is a row far from the top; before records that position.
        list.scrollToPosition(homeFragment(home).getAdapter().getItemCount() - 1);
        relayout(list);
        int before = list.getChildAdapterPosition(list.getChildAt(0));

        // Tapping the already current home tab must bring the feed back to position 0.
        tap(home, "home");
        relayout(list);

        assertTrue("feed was not scrolled down first: " + before, before > 0);
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    @Test
    public void destinationResultGoesToTheSearchBox() throws Exception {
        VacationHomeActivity home = openHome();
        AdvancedSearchDestinationModel destination = new AdvancedSearchDestinationModel();
        destination.setKwd("丽江");

        // Request code 992 with RESULT_CANCELED must leave the destination text without 丽江; only
        // the RESULT_OK delivery below fills it in.
        home.onActivityResult(992, Activity.RESULT_CANCELED, new Intent().putExtra("destinationModel", destination));
        TextView text = searchBox(home).findViewById(R.id.entrance_destination_text);
        assertTrue(text.getText().length() == 0 || !"丽江".contentEquals(text.getText()));

        home.onActivityResult(992, Activity.RESULT_OK, new Intent().putExtra("destinationModel", destination));
        assertEquals("丽江", text.getText().toString());
    }

    @Test
    public void aRecommendationMarkedEmptyLeavesTheTripLengthBlank() throws Exception {
        // The recommendation reply marks both its start and end day as -1.
        answers.put("getRecDay", "{\"data\":{\"startDay\":-1,\"endDay\":-1}}");
        VacationHomeActivity home = openHome();
        AdvancedSearchDestinationModel destination = new AdvancedSearchDestinationModel();
        destination.setKwd("丽江");

        home.onActivityResult(992, Activity.RESULT_OK, new Intent().putExtra("destinationModel", destination));
        // Choosing a destination triggers the recommendation request; it is awaited before the
        // days text is read.
        waitFor("getRecDay");

        TextView days = searchBox(home).findViewById(R.id.entrance_travel_days_text);
        assertEquals("", days.getText().toString());
    }

    @Test
    public void calendarResultGoesToTheSearchBox() throws Exception {
        VacationHomeActivity home = openHome();
        // The day is set in the Asia/Shanghai zone, and the text must start with its month and
        // day.
        Calendar day = Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        day.set(2027, Calendar.MARCH, 8);

        // Request code 12292 carries the chosen Calendar under "key_calendar_single_date".
        home.onActivityResult(12292, Activity.RESULT_OK, new Intent().putExtra("key_calendar_single_date", day));

        TextView text = searchBox(home).findViewById(R.id.entrance_departure_date_text);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("3月8日"));
    }

    @Test
    public void chatResultMarksTheHomeResourcesForRefresh() throws Exception {
        VacationHomeActivity home = openHome();
        assertTrue(!home.getTabHost().needRefreshHomeRes);

        // Request code 13579 with no intent data must set the tab host's needRefreshHomeRes flag.
        home.onActivityResult(13579, Activity.RESULT_OK, null);

        assertTrue(home.getTabHost().needRefreshHomeRes);
    }

    @Test
    public void travelCalendarShowsItsProductsAndTheyOpenTheirPages() throws Exception {
        answers.put("/13517/getvhometravelcalendar", TRAVEL_CALENDAR);
        VacationHomeActivity home = openHome();
        waitFor("/13517/getvhometravelcalendar");

        List<String> texts = shownTexts(feed(home));
        // 产品512 is the second product of 城市51, and 1999 and 2999 are the two product prices each
        // city carries.
        assertTrue(texts.toString(), texts.contains("产品512") && texts.contains("1999") && texts.contains("2999"));
        tapText(feed(home), "产品512");
        // The first tap opens the product's detail page with productId 512, and the city tap opens
        // a search; OPENED_URLS keeps that order.
        tapText(feed(home), "城市51");
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(0).startsWith("travelapp://wireless/tour_vacation_detail?productId=512&"));
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(1).startsWith("travelapp://wireless/tour_vacation_search?kwd=%E5%9F%8E%E5%B8%82515%E6%9C%88&"));
    }

    @Test
    public void aCalendarCityWithoutANameSearchesForTheMonthAlone() throws Exception {
        // The first city of month 5 loses its name and carries a recommendAera topic instead,
        // shown as "·海岛游"; per the test's name, its tap searches for the month alone.
        answers.put("/13517/getvhometravelcalendar", TRAVEL_CALENDAR.replace("\"cityName\":\"城市51\"", "\"recommendAera\":{\"topic\":\"海岛游\"}"));
        VacationHomeActivity home = openHome();
        waitFor("/13517/getvhometravelcalendar");

        tapText(feed(home), "·海岛游");
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.get(0).startsWith("travelapp://wireless/tour_vacation_search?kwd=5%E6%9C%88&"));
    }

    @Test
    public void sixSecurityCardShowsTheGuideAndOpensItsLink() throws Exception {
        // The setting's value is itself a JSON string, escaped inside the reply, holding the
        // card's title, subtitle and link.
        answers.put("/12446/QConfig", "{\"Data\":{\"appSettingList\":[{\"key\":\"vhomenatural_desc\","
                + "\"value\":\"{\\\"title\\\":\\\"六大保障\\\",\\\"subTitle\\\":\\\"出游无忧\\\",\\\"linkUrl\\\":\\\"/guarantee\\\"}\"}]}}");
        VacationHomeActivity home = openHome();
        waitFor("/12446/QConfig");

        assertTrue(shownTexts(feed(home)).contains("出游无忧"));
        tapText(feed(home), "六大保障");
        assertEquals("/guarantee", CtripH5Manager.OPENED_URLS.get(0));
    }

    @Test
    public void assuranceIconShowsTheConfiguredPicture() throws Exception {
        // The config is set before opening and cleared in finally, so it never reaches later tests
        // even if opening fails.
        CtripMobileConfigManager.setConfig("TourHomeConfig", "{\"homeAssuranceImageUrl\":\"http://img.test/assurance.jpg\"}");
        CtripImageLoader.requestedUrls.clear();
        try {
            feed(openHome());
        } finally {
            CtripMobileConfigManager.setConfig("TourHomeConfig", null);
        }

        assertTrue(CtripImageLoader.requestedUrls.toString(), CtripImageLoader.requestedUrls.contains("http://img.test/assurance.jpg"));
    }

    @Test
    public void tripLengthDialogConfirmsTheChosenDays() throws Exception {
        VacationHomeActivity home = openHome();
        searchBox(home).findViewById(R.id.entrance_travel_days_text).performClick();
        // Tapping the days text opens the dialog tagged "vac_d_s" and also sends the
        // recommendation request.
        waitFor("getRecDay");

        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("vac_d_s");
        View window = dialog.getDialog().getWindow().getDecorView();
        relayout(window);
        // Tapping 5日 and then 6日 picks a range; the layout after the taps makes sure the confirm
        // button has been given room.
        tapText(window, "5日");
        tapText(window, "6日");
        relayout(window);
        View confirm = findText(window, "确定");
        assertTrue("确定 has no room", confirm.getWidth() > 0 && confirm.getHeight() > 0);
        confirm.performClick();

        TextView days = searchBox(home).findViewById(R.id.entrance_travel_days_text);
        // The range is written as its first and last day joined by a dash.
        assertEquals("5-6日", days.getText().toString());
    }

    @Test
    public void homeLocatesTheDepartureCityAndToastsWhenItCannot() throws Exception {
        answers.put("/13517/GetCategoryDests", CATEGORY_DESTS);
        answers.put("/13517/getvhomepop", "{\"Data\":{\"popInfo\":{\"promotionInfoList\":[{\"promotionId\":1,\"title\":\"满减券\",\"price\":50}]}}}");
        answers.put("LocationCity.json", "{\"Data\":{\"departureCityId\":1,\"departureCityName\":\"北京\",\"saleCityId\":1,\"saleCityName\":\"北京\",\"locationCityId\":1,\"locationCityName\":\"北京\"}}");
        // No coordinate is cached yet, so locating fails: the home must toast that it cannot
        // locate and keep the stored city 上海.
        VacationHomeActivity failed = openHome();
        waitFor("/13517/GetCategoryDests");
        assertEquals("定位失败,你可以手动选择城市!", ShadowToast.getTextOfLatestToast());
        assertTrue(shownTexts(feed(failed)).contains("上海站"));

        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(39.9, 116.4));
        VacationHomeActivity home = openHome();
        // Each waitFor returns after its 200 ms pause once the location request is recorded, so
        // this polls up to 25 times until 北京站 shows.
        for (int i = 0; i < 25 && !shownTexts(feed(home)).contains("北京站"); i++) waitFor("LocationCity.json");
        assertTrue(shownTexts(feed(home)).contains("北京站"));
        String flowCards = null;
        // Walks the requests in order: a location request resets the result to "", and a later
        // flow-cards request replaces it. The result is the last flow-cards request after the last
        // location request, or "" if none followed, and it must ask for departure city 1.
        for (String p : new ArrayList<>(paths)) {
            if (p.contains("LocationCity.json")) flowCards = "";
            else if (flowCards != null && p.contains("/13517/HomePageFlowCardsV3")) flowCards = p;
        }
        assertTrue(String.valueOf(flowCards), flowCards != null && flowCards.contains("\"DepartureCityId\":1"));
        // the reload for the located city asks for the coupons again: its pop-up replaces the first
        for (int i = 0; i < 25 && count("/13517/getvhomepop") < 3; i++) waitFor("/13517/getvhomepop");
        assertEquals(paths.toString(), 1, couponPopUps(home));
    }

    @Test
    public void locatingTheLoadedCityLoadsThePageOnceWithOneCouponPopUp() throws Exception {
        answers.put("/13517/getvhomepop", "{\"Data\":{\"popInfo\":{\"promotionInfoList\":[{\"promotionId\":1,\"title\":\"满减券\",\"price\":50}]}}}");
        // The located city, 2, is the one already loaded, so no reload should follow the location
        // answer.
        answers.put("LocationCity.json", "{\"Data\":{\"departureCityId\":2,\"departureCityName\":\"上海\",\"saleCityId\":2,\"saleCityName\":\"上海\",\"locationCityId\":2,\"locationCityName\":\"上海\"}}");
        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(31.2, 121.5));
        VacationHomeActivity home = openHome();
        waitFor("LocationCity.json");
        // a reload after the located answer would ask for the page again: give it time to
        for (int i = 0; i < 50 && count("/13517/getvhomepop") < 2; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor("/13517/getvhomepop");

        assertEquals(paths.toString(), 1, couponPopUps(home));
        assertEquals(paths.toString(), 1, count("/13517/HomePageFlowCardsV3"));
    }

    @Test
    public void floorExactRowShowsTheDestinationsItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageFloorExactTabsDests dest = new HomePageFloorExactTabsDests();
        dest.setDestName("三亚");
        HomePageFloorExactTabs tab = new HomePageFloorExactTabs();
        tab.setTabName("海岛");
        tab.setDests(new ArrayList<>(java.util.Collections.singletonList(dest)));
        HomePageFloorExact floor = new HomePageFloorExact();
        floor.setCategoryTitle("关注目的地");
        floor.setTabs(new ArrayList<>(java.util.Collections.singletonList(tab)));
        // The delegate is built and bound directly, with no feed or server; the constructor's
        // further arguments here are an empty Rect, null and 0.
        FloorExactDelegate delegate = new FloorExactDelegate(activity, VacationHomeViewHolderType.FocusCity, new android.graphics.Rect(), null, 0);
        delegate.setFloorExact(floor);
        RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(new FrameLayout(activity));
        delegate.onBindViewHolder(holder);

        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll_dests).getVisibility());
        assertEquals("海岛", ((TextView) holder.itemView.findViewById(R.id.tv_concern_dest_title)).getText().toString());
        // One destination was given, so the grid's adapter must report exactly one item.
        assertEquals(1, ((GridView) holder.itemView.findViewById(R.id.mgv_concern_dests)).getAdapter().getCount());
    }

    @Test
    public void marketingRowShowsTheDealsImageItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageMarketingInfo info = new HomePageMarketingInfo();
        info.setAppLinkUrl("https://m.example/deals/summer");
        // The image click must open the marketing info's app link through the URL recorder.
        VacationCouponDelegate delegate = new VacationCouponDelegate(activity, true, null, new android.graphics.Rect());
        delegate.setMarketingInfo(info);
        RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(new FrameLayout(activity));
        delegate.onBindViewHolder(holder);

        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.coupon_footer).getVisibility());
        holder.itemView.findViewById(R.id.vacation_deals_image).performClick();
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.contains("https://m.example/deals/summer"));
    }

    /** A category tab with two product cards, as the select bar's tabs carry them. */
    private static PageCategoryTabsInfo categoryTab(String name) {
        PageCategoryTabsInfo tab = new PageCategoryTabsInfo();
        tab.setTabId("pkg");
        tab.setTabName(name);
        tab.setBlocks(new ArrayList<PageCategoryBlockInfo>());
        // Two product blocks, each priced 1999.0, shown on the left and right of the select bar.
        for (String productName : new String[]{"三亚5日游", "丽江4日游"}) {
            PageCategoryBlockInfo block = new PageCategoryBlockInfo();
            block.setType("product");
            block.setProduct(new PageCategoryBlockProductInfo());
            block.getProduct().setProductName(productName);
            block.getProduct().setPrice(1999.0);
            tab.getBlocks().add(block);
        }
        return tab;
    }

    @Test
    public void selectBarShowsTheTabsItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectBarDelegate2 delegate = new SelectBarDelegate2(activity, true, new android.graphics.Rect());
        delegate.setTabs(new ArrayList<>(java.util.Collections.singletonList(categoryTab("跟团游"))));
        RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(new FrameLayout(activity));
        delegate.onBindViewHolder(holder);

        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tab_layout).getVisibility());
        assertEquals("三亚5日游", ((TextView) holder.itemView.findViewById(R.id.tv_name_left)).getText().toString());
        assertEquals("丽江4日游", ((TextView) holder.itemView.findViewById(R.id.tv_name_right)).getText().toString());
    }

    @Test
    public void selectBarShowsTheCategoryTitleAndHotLinesOfItsInfo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageCategoryTabsInfo tab = categoryTab("跟团游");
        // The hot lines are another category tab, whose name the bar shows in its own text view.
        tab.setHotLines(categoryTab("热门攻略"));
        PageCategoryType category = new PageCategoryType();
        category.setCategoryTitle("精选品类");
        category.setTabs(new ArrayList<>(java.util.Collections.singletonList(tab)));
        PageCategoryInfo info = new PageCategoryInfo();
        info.setCategory(new ArrayList<>(java.util.Collections.singletonList(category)));
        List<String> chosen = new ArrayList<>();
        SelectBarDelegate2 delegate = new SelectBarDelegate2(activity, true, new android.graphics.Rect());
        delegate.setTabs(category.getTabs());
        delegate.setInfo(info);
        // The listener records each tab name the bar reports as chosen; binding alone is expected
        // to report the first tab, 跟团游.
        delegate.setListener(chosen::add);
        RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(new FrameLayout(activity));
        delegate.onBindViewHolder(holder);

        assertEquals("精选品类", ((TextView) holder.itemView.findViewById(R.id.tv_title_a)).getText().toString());
        TextView hotLines = holder.itemView.findViewById(R.id.tv_name);
        assertEquals(View.VISIBLE, hotLines.getVisibility());
        assertEquals("热门攻略", hotLines.getText().toString());
        assertEquals(java.util.Collections.singletonList("跟团游"), chosen);
    }
}
