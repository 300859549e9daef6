package ctrip.android.tour.vacationhome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchView;
import ctrip.android.tour.vacationhome.delegate.HomeAdSearchDelegate;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;

/**
 * The vacation home opened through the Bus, its feed loaded from the test's server, the bottom tabs
 * and the results handed back to the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VacationHomeActivityTest {

    private static final String FLOW_CARDS = "{\"Data\":{\"pageTabs\":[{\"pageTabName\":\"精选推荐\"},{\"pageTabName\":\"跟团游\"}],"
            + "\"currentPageTab\":{\"pageTabName\":\"精选推荐\",\"blocks\":["
            + "{\"type\":\"product\",\"productUnit\":{\"productName\":\"三亚5日自由行\",\"imgUrl\":\"IMG\",\"linkUrl\":\"/p/1\",\"productPrice\":\"1999\"}},"
            + "{\"type\":\"product\",\"productUnit\":{\"productName\":\"无价格的产品\",\"imgUrl\":\"IMG\",\"linkUrl\":\"/p/2\"}}]}}}";

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.contains("/13517/HomePageFlowCardsV3")) {
                    StringBuilder more = new StringBuilder();
                    for (int i = 0; i < 12; i++) {
                        more.append(",{\"type\":\"product\",\"productUnit\":{\"productName\":\"产品").append(i)
                                .append("\",\"imgUrl\":\"IMG\",\"linkUrl\":\"/p/x\",\"productPrice\":\"99\"}}");
                    }
                    String body = FLOW_CARDS.replace("]}}}", more + "]}}}");
                    return new MockResponse().setBody(body.replace("IMG", server.url("/img.jpg").toString()));
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        System.setProperty("tour.server", server.url("/").toString());
        CtripH5Manager.OPENED_URLS.clear();
        CtripLoginManager.loginRequests.clear();
        Bus.ABSENT_CALLS.clear();
    }

    @After
    public void tearDown() throws Exception {
        CtripLoginManager.logOut();
        server.shutdown();
    }

    /** Starts the home as the host does: through the Bus, from an activity. */
    private VacationHomeActivity openHome() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_home");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("tour/vacation_home started no screen", next);
        assertEquals(VacationHomeActivity.class.getName(), next.getComponent().getClassName());
        VacationHomeActivity home = Robolectric.buildActivity(VacationHomeActivity.class, next).setup().get();
        waitFor("/13517/HomePageFlowCardsV3");
        return home;
    }

    private void waitFor(String pathPrefix) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (paths) {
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
        throw new AssertionError("no request to " + pathPrefix + "; got " + paths);
    }

    /**
     * Taps the bottom tab with this tag: TabWidget hands a tap to setCurrentTab(index). (Robolectric's
     * TabHost shadow neither adds the indicator views nor lets setCurrentTabByTag reach the override.)
     */
    private static void tap(VacationHomeActivity home, String tag) {
        String[] tags = {"home", "destination", "history", "order"};
        home.getTabHost().setCurrentTab(java.util.Arrays.asList(tags).indexOf(tag));
    }

    private static VacationHomeFragmentV3 homeFragment(VacationHomeActivity home) {
        return (VacationHomeFragmentV3) home.getTabHost().getCurrentTabInfo().getFragment();
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Texts of every row of the feed, each row bound as the list binds it. */
    private static List<String> feedTexts(VacationHomeActivity home) {
        RecyclerView list = findRecycler(home.getWindow().getDecorView());
        RecyclerView.Adapter adapter = homeFragment(home).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
            adapter.bindViewHolder(holder, pos);
            collect(holder.itemView, texts);
        }
        return texts;
    }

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
        HomeAdSearchDelegate delegate = (HomeAdSearchDelegate) homeFragment(home).getDelegates().get(0);
        Field f = HomeAdSearchDelegate.class.getDeclaredField("searchView");
        f.setAccessible(true);
        return (AdvancedSearchView) f.get(delegate);
    }

    @Test
    public void homeFromBusShowsTheFlowCardsOfTheServer() throws Exception {
        VacationHomeActivity home = openHome();

        List<String> texts = feedTexts(home);
        assertTrue(texts.toString(), texts.contains("三亚5日自由行"));
        assertTrue(texts.toString(), texts.contains("精选推荐"));
        assertTrue(texts.toString(), texts.contains("跟团游"));
        // A product without a price is not a valid block and is left out.
        assertTrue(texts.toString(), !texts.contains("无价格的产品"));
    }

    @Test
    public void orderTabSignedOutAsksForLoginAndSignedInOpensTheOrderList() throws Exception {
        VacationHomeActivity home = openHome();

        tap(home, "order");
        assertEquals(1, CtripLoginManager.loginRequests.size());
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());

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

        tap(home, "history");
        tap(home, "destination");

        assertEquals("/rn_history/_crn_config?CRNModuleName=CtripApp&CRNType=1&tagid=vacation", CtripH5Manager.OPENED_URLS.get(0));
        assertEquals("/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&searchType=all&abTest=B&pageType=0",
                CtripH5Manager.OPENED_URLS.get(1));
        assertEquals("home", home.getTabHost().getCurrentTabTag());
    }

    @Test
    public void tappingHomeAgainScrollsTheFeedToTop() throws Exception {
        VacationHomeActivity home = openHome();
        RecyclerView list = findRecycler(home.getWindow().getDecorView());
        list.scrollToPosition(homeFragment(home).getAdapter().getItemCount() - 1);
        relayout(list);
        int before = list.getChildAdapterPosition(list.getChildAt(0));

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

        home.onActivityResult(992, Activity.RESULT_CANCELED, new Intent().putExtra("destinationModel", destination));
        TextView text = searchBox(home).findViewById(R.id.entrance_destination_text);
        assertTrue(text.getText().length() == 0 || !"丽江".contentEquals(text.getText()));

        home.onActivityResult(992, Activity.RESULT_OK, new Intent().putExtra("destinationModel", destination));
        assertEquals("丽江", text.getText().toString());
    }

    @Test
    public void calendarResultGoesToTheSearchBox() throws Exception {
        VacationHomeActivity home = openHome();
        Calendar day = Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        day.set(2027, Calendar.MARCH, 8);

        home.onActivityResult(12292, Activity.RESULT_OK, new Intent().putExtra("key_calendar_single_date", day));

        TextView text = searchBox(home).findViewById(R.id.entrance_departure_date_text);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("3月8日"));
    }

    @Test
    public void chatResultMarksTheHomeResourcesForRefresh() throws Exception {
        VacationHomeActivity home = openHome();
        assertTrue(!home.getTabHost().needRefreshHomeRes);

        home.onActivityResult(13579, Activity.RESULT_OK, null);

        assertTrue(home.getTabHost().needRefreshHomeRes);
    }
}
