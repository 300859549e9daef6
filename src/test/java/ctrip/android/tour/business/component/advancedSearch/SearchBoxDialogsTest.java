/*
 * Opens each of the search box's three dialogs on a bare FragmentActivity and drives them the way
 * a user would. Backend calls go to a local MockServer that answers or fails by service path. The
 * calendar's host screen is absent, so the test takes the request that CtripCalendarManager
 * records and mounts its fragment itself. Results come back in three ways: through the activity's
 * result intent, through a callback, or through an EventBus event posted by the CRN plugin. Each
 * test starts from a cleared request list and cleared calendar cache entries.
 */
package ctrip.android.tour.business.component.advancedSearch;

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

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.WritableNativeMap;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.business.plugin.CRNTourPlugin;
import ctrip.android.tour.tangram.MockServer;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.vacationhome.component.calendar.VacationHomeDepartureDateSelectFragment;
import ctrip.android.tour.vacationhome.component.destination.VacationHomeDestinationFragment;
import ctrip.android.tour.vacationhome.component.traveldate.VacationHomeTravelDateSelectionFragment;
import ctrip.android.tour.vacationhome.component.traveldate.VacationHomeTravelModel;
import ctrip.base.ui.ctcalendar.CtripCalendarManager;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewBase;

/**
 * The search box's three dialogs: departure date (calendar with festival tags from 11899/latestSchedule),
 * trip length (with the share of each length from 11899/getRecDay) and destination (the CRN association page),
 * each handing its choice back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxDialogsTest {

    private MockServer server;
    /**
     * Kept as well as the activity so the last test can recreate the screen, as a rotation would.
     */
    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        // The calendar request is read at index 0, so requests from earlier tests must be gone.
        CtripCalendarManager.REQUESTS.clear();
        // Both cache keys are dropped so no choice stored by an earlier test carries into this
        // one.
        CTTourDBCacheUtil.Companion.getInstance().remove("advancedSearchSelectDDateListCache");
        CTTourDBCacheUtil.Companion.getInstance().remove("AdvancedSearchCalendar");
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The host's calendar screen is absent: the test hosts the fragment the request names, as that screen would. */
    private Fragment openCalendar() throws Exception {
        // With no screen to open, go only records a CtripCalendarModel, and the code below reads
        // it back.
        VacationHomeDepartureDateSelectFragment.Companion.go(activity, null);
        CtripCalendarModel model = CtripCalendarManager.REQUESTS.get(0);
        assertEquals("选择出发日期", model.mTitleText);
        // The model names the fragment class; it is built reflectively and handed the model under
        // the key the calendar view reads.
        Fragment calendar = (Fragment) model.getCalendarFragment().newInstance();
        Bundle args = new Bundle();
        args.putSerializable(CtripCalendarViewBase.KEY_CALENDAR_MODEL, model);
        calendar.setArguments(args);
        // commitNow creates the view at once, so the caller can search it straight away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        return calendar;
    }

    @Test
    public void aFestivalTagIsHandedBackFromTheDepartureCalendar() throws Exception {
        // Of the three items sent, only two turn into tags, and the first of them is the festival
        // with a date value.
        server.answer("11899/latestSchedule", "{\"items\":[{\"text\":\"春节\",\"value\":\"2027-02-06\"},{\"text\":\"\"},{\"text\":\"3月\",\"value\":\"3\"}]}");
        Fragment calendar = openCalendar();
        View root = calendar.getView();
        final RecyclerView tags = root.findViewById(R.id.list);
        // The schedule is fetched off the main thread, so the test polls until the tags show.
        assertTrue(MockServer.await(() -> tags.getAdapter().getItemCount() == 2));
        TextView confirm = root.findViewById(R.id.confirm);
        // Confirming with nothing picked sets no result.
        confirm.performClick();
        assertNull(shadowOf(activity).getResultIntent());

        // The RecyclerView creates no child views until it is measured and laid out. A plain int
        // used as a spec has mode bits of zero, so it measures as UNSPECIFIED.
        tags.measure(1080, 2000);
        tags.layout(0, 0, 1080, 2000);
        tags.getChildAt(0).performClick();
        // The label is built from the current year in Asia/Shanghai, not from the year in the
        // tag's date.
        String year = String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).get(Calendar.YEAR));
        assertEquals(year + "年春节出发", ((TextView) root.findViewById(R.id.txt1)).getText().toString());

        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FestivalAndMonth picked = (FestivalAndMonth) shadowOf(activity).getResultIntent().getSerializableExtra("AdvancedSearchCalendarData");
        assertEquals("2027-02-06", picked.getValue());
    }

    @Test
    public void aDayWithItsTwoDayRangeIsHandedBackFromTheDepartureCalendar() throws Exception {
        // With the schedule failing, the calendar still works for plain day picks.
        server.fail("11899/latestSchedule", 500);
        Fragment calendar = openCalendar();
        View root = calendar.getView();
        // The week list is the root's third child; dayCell searches it for the target date.
        ListView weeks = (ListView) ((ViewGroup) root).getChildAt(2);
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        target.add(Calendar.DAY_OF_MONTH, 10);
        View cell = dayCell(weeks, target);
        cell.performClick();
        SimpleDateFormat md = new SimpleDateFormat("yyyy年M月d日");
        md.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals(md.format(target.getTime()) + "出发", ((TextView) root.findViewById(R.id.txt2)).getText().toString());

        // This option is the one that comes back as the DATE_RANGE category beside the picked day.
        root.findViewById(R.id.txt3).performClick();
        root.findViewById(R.id.confirm).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        Calendar day = (Calendar) result.getSerializableExtra("key_calendar_single_date");
        // The day is read in the same zone as the target before the two days of year are compared.
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals(target.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
        AdvancedDepartureDataCategory category = (AdvancedDepartureDataCategory)
                result.getSerializableExtra(VacationHomeDepartureDateSelectFragment.BUNDLE_KEY_SELECTED_CATEGORY);
        assertEquals(AdvancedDepartureDataCategory.Companion.getDATE_RANGE(), category.getDateRange());
    }

    /**
     * Builds each week row from the adapter afresh and matches cells by the Calendar in their tag,
     * on year and day of year. It fails the test if no cell holds the date.
     */
    private static View dayCell(ListView weeks, Calendar date) {
        for (int i = 0; i < weeks.getAdapter().getCount(); i++) {
            ViewGroup week = (ViewGroup) weeks.getAdapter().getView(i, null, weeks);
            for (int j = 0; j < week.getChildCount(); j++) {
                Calendar d = (Calendar) week.getChildAt(j).getTag();
                if (d.get(Calendar.YEAR) == date.get(Calendar.YEAR) && d.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                    return week.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no cell for " + date.getTime());
    }

    @Test
    public void tripLengthsShowTheirSharesAndTheChosenLengthsAreHandedBack() throws Exception {
        // 0.35 turns into "35%选择" on the 5-day row. The 6-day row's 1.5 leaves its subtitle
        // hidden.
        server.answer("11899/getRecDay", "{\"data\":{\"percentLst\":[{\"days\":5,\"percent\":\"0.35\"},{\"days\":6,\"percent\":\"1.5\"}]}}");
        List<VacationHomeTravelModel> chosen = new ArrayList<>();
        AdvancedSearchDestinationModel destination = new AdvancedSearchDestinationModel();
        destination.setKwd("三亚");
        // chosen::add receives what the dialog hands back on submit.
        VacationHomeTravelDateSelectionFragment.Companion.go(activity, chosen::add, null, destination, 2);
        assertTrue(MockServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("vac_d_s") != null));
        // The keyword sent to getRecDay is the destination's kwd.
        assertEquals("三亚", JSON.parseObject(server.request("11899/getRecDay").getBody().readUtf8()).getString("keyword"));

        View root = activity.getSupportFragmentManager().findFragmentByTag("vac_d_s").getView();
        RecyclerView days = root.findViewById(R.id.travel_date_selection_recycle_view);
        days.measure(1080, 2000);
        days.layout(0, 0, 1080, 2000);
        // Row i stands for i+2 days. Rows 3, 4 and 5 are 5, 6 and 7 days, and the summary reads
        // "5-7日", so the 14 rows run from 2 to 15 days.
        assertEquals(14, days.getAdapter().getItemCount());
        assertEquals("35%选择", ((TextView) days.getChildAt(3).findViewById(R.id.vac_tv_detail_subtitle)).getText().toString());
        assertEquals(View.GONE, days.getChildAt(4).findViewById(R.id.vac_tv_detail_subtitle).getVisibility());

        root.findViewById(R.id.submitFilteredSearchResultBtn).performClick();
        // Submitting before any length is picked calls nothing back.
        assertTrue(chosen.isEmpty());
        days.getChildAt(3).performClick();
        days.getChildAt(4).performClick();
        days.getChildAt(5).performClick();
        assertEquals("行程: 5-7日", ((TextView) root.findViewById(R.id.selectedDaysStringInfo)).getText().toString());
        root.findViewById(R.id.submitFilteredSearchResultBtn).performClick();

        // Exactly one callback, whose model has three selected days; any other number of callbacks
        // gives -1.
        assertEquals(3, chosen.size() == 1 ? countSelected(chosen.get(0)) : -1);
        // The dialog is removed through the main looper, so it must be drained before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vac_d_s"));
        // The title-bar text is read from the companion, so it reflects the last submit.
        assertEquals("5-7日", VacationHomeTravelDateSelectionFragment.Companion.displayTextForSearchListTitleBar());
    }

    private static int countSelected(VacationHomeTravelModel model) {
        int n = 0;
        for (int i = 0; i < model.getDays().size(); i++) if (model.getDays().get(i).getSelected()) n++;
        return n;
    }

    /** Receives what the destination page hands back. */
    public static class Receiver {
        final List<TourEventBusModelResult> results = new ArrayList<>();

        @Subscribe
        public void on(TourEventBusModelResult result) {
            results.add(result);
        }
    }

    @Test
    public void theDestinationDialogOpensTheAssociationPageWhosePickIsPostedBack() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("searchType", "all");
        params.put("callBackSource", "0");
        VacationHomeDestinationFragment.Companion.go(activity, params);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(VacationHomeDestinationFragment.TAG);
        assertNotNull(dialog);
        // The CRN page is a child fragment under the same tag as the dialog; its CRNURLKey
        // argument holds the page URL and the query parameters passed in.
        Fragment crn = dialog.getChildFragmentManager().findFragmentByTag(VacationHomeDestinationFragment.TAG);
        String url = crn.getArguments().getString("CRNURLKey");
        // Passing url as the message shows the actual URL if a part is missing.
        assertTrue(url, url.startsWith("/rn_tour_dest/main.js?") && url.contains("initialPage=VacationAssociate")
                && url.contains("callBackSource=0") && url.contains("searchType=all"));

        Receiver receiver = new Receiver();
        // Unregistered in finally so the receiver cannot collect events from later tests.
        CtripEventBus.register(receiver);
        try {
            // A separate CRN activity stands in as the association page that answers.
            Activity page = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
            WritableNativeMap data = new WritableNativeMap();
            data.putString("kwd", "三亚");
            data.putString("poid", "61");
            data.putString("searchType", "all");
            data.putString("callBackSource", "0");
            // "asso_search" turns the map into a TourEventBusModelResult, posts it, and finishes
            // the calling page.
            new CRNTourPlugin().allEntry(page, "asso_search", data, args -> { });
            TourEventBusModelResult result = receiver.results.get(0);
            assertEquals("三亚", result.getAdvancedSearchDestinationModel().getKwd());
            assertEquals("61", result.getAdvancedSearchDestinationModel().getPoid());
            assertEquals(TourEventBusModelResult.Companion.getVacHome(), result.getPageFrom());
            assertTrue(page.isFinishing());
        } finally {
            CtripEventBus.unregister(receiver);
        }

        // Recreated with its screen (a rotation), the dialog keeps the one page it restores.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = screen.get().getSupportFragmentManager().findFragmentByTag(VacationHomeDestinationFragment.TAG);
        // Restoring must not add a second page on top of the one the fragment manager brings back.
        int pages = 0;
        for (Fragment child : dialog.getChildFragmentManager().getFragments()) {
            if (VacationHomeDestinationFragment.TAG.equals(child.getTag())) pages++;
        }
        assertEquals(1, pages);
    }
}
