/*
 * Opens the vacation home under Robolectric and reaches the search box by reflection on the first
 * delegate of the current tab's fragment. The search row is bound the way the home binds it, and
 * each of the box's three fields is then driven. A mock server answers the trip-length
 * recommendation with two entries and everything else with "{}", and paths records every request
 * so waitFor can poll for one. The departure-date test checks the request handed to the calendar
 * manager, then hosts the named calendar page in a separate activity to read its result. The
 * destination test posts the event a CRN page would send.
 */
package ctrip.android.tour.vacationhome.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchView;
import ctrip.android.tour.vacationhome.component.calendar.VacationHomeDepartureDateSelectFragment;
import ctrip.android.tour.vacationhome.component.destination.VacationHomeDestinationFragment;
import ctrip.android.tour.vacationhome.component.traveldate.VacationHomeTravelDateSelectionFragment;
import ctrip.android.tour.vacationhome.delegate.HomeAdSearchDelegate;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.tour.vacationhome.ui.VacationHomeFragmentV3;
import ctrip.base.ui.ctcalendar.CtripCalendarManager;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewBase;

/**
 * The three dialogs of the home's search box: trip length, departure date and destination, each
 * opened by its field and handing its choice back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxDialogsTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Appended on server threads; waitFor scans a copy.
     */
    private final List<String> paths = new ArrayList<>();
    private ActivityController<VacationHomeActivity> controller;
    private VacationHomeActivity home;
    private AdvancedSearchView box;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                if (request.getPath().contains("/11899/getRecDay")) {
                    // A recommendation of 3 days chosen by 0.35 and 20 days by 0.5; the 3-day row
                    // should show "35%选择".
                    return new MockResponse().setBody("{\"data\":{\"percentLst\":[{\"days\":3,\"percent\":\"0.35\"},{\"days\":20,\"percent\":\"0.5\"}]}}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        // Published before the home is built, since waitFor expects the home's requests at this
        // server.
        System.setProperty("tour.server", server.url("/").toString());
        // Cleared so departureDateCalendarReturnsTheChosenDay can count exactly one calendar
        // request.
        CtripCalendarManager.REQUESTS.clear();
        controller = Robolectric.buildActivity(VacationHomeActivity.class).setup();
        home = controller.get();
        idle();
        VacationHomeFragmentV3 fragment = (VacationHomeFragmentV3) home.getTabHost().getCurrentTabInfo().getFragment();
        // searchView is private to the delegate, so it is read by reflection; the first delegate
        // of the current tab's fragment is the search row.
        Field f = HomeAdSearchDelegate.class.getDeclaredField("searchView");
        f.setAccessible(true);
        HomeAdSearchDelegate searchRow = (HomeAdSearchDelegate) fragment.getDelegates().get(0);
        box = (AdvancedSearchView) f.get(searchRow);
        // The search row bound with floor data, as the home binds it: this sets the box up for the home.
        searchRow.setFloorData(new ArrayList<>(), "1", false);
        // Creates and binds a holder for position 0 through the adapter by hand, using the found
        // RecyclerView only as the parent, so binding runs without a laid-out list.
        RecyclerView list = findRecycler(home.getWindow().getDecorView());
        RecyclerView.ViewHolder row = fragment.getAdapter().createViewHolder(list, fragment.getAdapter().getItemViewType(0));
        fragment.getAdapter().bindViewHolder(row, 0);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // Destroying can throw; swallowing it keeps the server shutdown below from being skipped.
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // only unregisters the fragments from the event bus
        }
        server.shutdown();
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

    private static void idle() {
        // Three rounds, because work run by one idle can post more.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 × 20 ms = 5 s for a request whose path contains the text. Once one is seen,
     * it waits 150 ms for the reply and idles so the reply is applied. Otherwise it throws,
     * listing every path seen.
     */
    private void waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            synchronized (paths) {
                for (String p : new ArrayList<>(paths)) {
                    if (p.contains(path)) {
                        Thread.sleep(150);
                        idle();
                        return;
                    }
                }
            }
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError("no request to " + path + ": " + paths);
    }

    /**
     * Lays the view out at an exact 1080 × 2400 px; a list with no layout creates no rows, so view
     * holders and row views would not exist.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void tripLengthDialogShowsTheRecommendationAndReturnsTheChosenDays() throws Exception {
        TextView daysText = box.findViewById(R.id.entrance_travel_days_text);
        daysText.performClick();
        waitFor("/11899/getRecDay");

        VacationHomeTravelDateSelectionFragment dialog = find(home, VacationHomeTravelDateSelectionFragment.class);
        assertNotNull("the trip-length dialog did not open", dialog);
        RecyclerView days = dialog.getView().findViewById(R.id.travel_date_selection_recycle_view);
        layout(days);
        // The first recommendation entry, 3 days, sits at adapter position 1.
        View three = days.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("3日", ((TextView) three.findViewById(R.id.vac_tv_detail_title)).getText().toString());
        // 0.35 from the reply becomes 35% in the subtitle.
        assertEquals("35%选择", ((TextView) three.findViewById(R.id.vac_tv_detail_subtitle)).getText().toString());

        three.performClick();
        // Choosing a row alone is not enough; the submit button hands the choice to the box and
        // closes the dialog.
        dialog.getView().findViewById(R.id.submitFilteredSearchResultBtn).performClick();
        idle();

        assertEquals("3日", daysText.getText().toString());
        assertNull(find(home, VacationHomeTravelDateSelectionFragment.class));
    }

    @Test
    public void departureDateCalendarReturnsTheChosenDay() throws Exception {
        box.findViewById(R.id.entrance_departure_date_text).performClick();

        // A click on the date field sends one request to the calendar manager, naming the fragment
        // class the calendar should host.
        assertEquals(1, CtripCalendarManager.REQUESTS.size());
        CtripCalendarModel model = CtripCalendarManager.REQUESTS.get(0);
        assertEquals(12292, model.calendarType);
        assertEquals(VacationHomeDepartureDateSelectFragment.class, model.getCalendarFragment());

        // The host's calendar screen shows the page it was given.
        FragmentActivity calendarScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = (Fragment) model.getCalendarFragment().newInstance();
        Bundle args = new Bundle();
        args.putSerializable(CtripCalendarViewBase.KEY_CALENDAR_MODEL, model);
        page.setArguments(args);
        calendarScreen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        layout(page.getView());

        // A row from the middle of the calendar's week list (months ahead, so every day is selectable).
        ListView weeks = findList(page.getView());
        // Builds the middle row of the week list straight from the adapter, months ahead of today,
        // so its days are selectable.
        TextView day = findDay(weeks.getAdapter().getView(weeks.getAdapter().getCount() / 2, null, weeks));
        assertNotNull("no selectable day shown", day);
        day.performClick();
        page.getView().findViewById(R.id.confirm).performClick();

        // Confirming sets RESULT_OK with the chosen Calendar under key_calendar_single_date and
        // finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(calendarScreen).getResultCode());
        Intent result = shadowOf(calendarScreen).getResultIntent();
        Calendar chosen = (Calendar) result.getSerializableExtra("key_calendar_single_date");
        // Each day cell carries its Calendar as the tag.
        Calendar expected = (Calendar) day.getTag();
        // The calendar works in GMT+8 (the home formats the day back in GMT+8 too).
        java.text.SimpleDateFormat gmt8 = new java.text.SimpleDateFormat("yyyy-MM-dd");
        gmt8.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals(gmt8.format(expected.getTime()), gmt8.format(chosen.getTime()));
        assertTrue(calendarScreen.isFinishing());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) view).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The last selectable day cell shown. */
    private static TextView findDay(View view) {
        // Keeps overwriting found with each later match in child order, so the result is the last
        // enabled day cell carrying a Calendar tag, or null.
        TextView found = null;
        if (view instanceof TextView && view.getTag() instanceof Calendar && view.isEnabled()) {
            found = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = findDay(((ViewGroup) view).getChildAt(i));
                if (t != null) found = t;
            }
        }
        return found;
    }

    @Test
    public void destinationDialogOpensTheCrnPageAndItsAnswerReachesTheSearchBox() throws Exception {
        box.findViewById(R.id.entrance_destination_text).performClick();
        idle();

        // The dialog is found by its tag, and the CRN page URL is read from its "dest_url_c"
        // argument.
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("vac_desc_d");
        assertTrue(dialog instanceof VacationHomeDestinationFragment);
        CRNURL url = (CRNURL) dialog.getArguments().getSerializable("dest_url_c");
        assertTrue(url.url, url.url.startsWith("/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&"));
        // The query must carry pageType 1, abTest B and callBackSource 0.
        assertEquals("1", url.getUrlQuery().get("pageType"));
        assertEquals("B", url.getUrlQuery().get("abTest"));
        assertEquals("0", url.getUrlQuery().get("callBackSource"));

        // The CRN page answers as CRNTourPlugin does for the home: an association event, then the dialog closes.
        AdvancedSearchDestinationModel destination = new AdvancedSearchDestinationModel();
        destination.setKwd("丽江");
        TourEventBusModelResult answer = new TourEventBusModelResult();
        answer.setPageFrom(TourEventBusModelResult.Companion.getVacHome());
        answer.setEventType(TourEventBusModelResult.Companion.getEVENT_TYPE_ASSOCIATION());
        answer.setAdvancedSearchDestinationModel(destination);
        // Posting the association event fills the box; dismissDestinationDialog then removes the
        // dialog, as the plugin closes it after answering.
        CtripEventBus.post(answer);
        home.dismissDestinationDialog();
        idle();

        assertNull(home.getSupportFragmentManager().findFragmentByTag("vac_desc_d"));
        assertEquals("丽江", ((TextView) box.findViewById(R.id.entrance_destination_text)).getText().toString());
    }
}
