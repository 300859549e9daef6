package ctrip.android.tour.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.bus.Bus;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.tour.R;
import ctrip.android.tour.aroundTravel.AroundTravelActivity;
import ctrip.android.tour.aroundTravel.model.DepartureCityInfo;
import ctrip.android.tour.grouptravel.GroupTravelActivity;
import ctrip.android.tour.map.VacationMapActivity;
import ctrip.android.tour.priceCalendar.PriceCalendarActivity;
import ctrip.android.tour.tangram.ui.TangramActivity;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.vacationDetailNew.VacationDetailNewActivity;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.schema.CtripSchemaURL;

/** Each page name of tour/handleURL, sent through the host Bus as the host hands a ctrip:// link on. */
@RunWith(RobolectricTestRunner.class)
public class TourBusHandleUrlTest {

    private Activity host;

    @Before
    public void setUp() {
        FreshCity.reset();
        // Experiments live in a shared manager; clearing here and in tearDown keeps experiment B
        // from the around test out of the others.
        CtripABTestingManager.getInstance().clearExperiments();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        CtripH5Manager.OPENED_URLS.clear();
        // ABSENT_CALLS records Bus calls to bundles that are not present; clearing it lets a test
        // read index 0 as its own call.
        Bus.ABSENT_CALLS.clear();
    }

    @After
    public void tearDown() {
        CtripABTestingManager.getInstance().clearExperiments();
    }

    private Object open(String url) {
        // The link goes in twice, as a CtripSchemaURL and as a Uri; the last test shows that the
        // one-argument form takes another route.
        Object answer = Bus.callData(host, "tour/handleURL", new CtripSchemaURL(url), Uri.parse(url));
        // Runs any work posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private Intent next() {
        // Takes the oldest activity started from host, or null when none was; each call uses up
        // one intent.
        return shadowOf(host).getNextStartedActivity();
    }

    private String h5() {
        // The latest opened URL, so tests that open twice read the second one.
        return CtripH5Manager.OPENED_URLS.get(CtripH5Manager.OPENED_URLS.size() - 1);
    }

    @Test
    public void visaMaterialOpensTheUploadCrnPageWithTheQuery() {
        // The query is appended unchanged after the fixed page parameters, so orderId=9 ends the
        // URL.
        assertEquals(true, open("ctrip://wireless/tour_vacation_visa_material?orderId=9"));
        assertEquals("/rn_tour/main.js?CRNModuleName=CTTourApp&CRNType=1&initialPage=VisaUploadPage"
                + "&isHideNavBar=YES&hideDefaultLoading=NO&orderId=9", h5());
    }

    @Test
    public void tangramOpensTheTangramScreenWithItsPageIdAndAnswersEmpty() {
        // Tangram answers the empty string, not true.
        assertEquals("", open("ctrip://wireless/tour_tangram?pageId=55"));
        Intent intent = next();
        assertEquals(TangramActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("55", intent.getStringExtra("pageId"));
    }

    @Test
    public void destinationOpensTheAssociateCrnPage() {
        assertEquals(true, open("ctrip://wireless/tour_vacation_destination?searchType=all"));
        // Without identifier the link's searchType is followed by abTest=B and pageType=0.
        assertEquals("/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white"
                + "&initialPage=VacationAssociate&searchType=all&abTest=B&pageType=0", h5());
    }

    @Test
    public void destinationWithIdentifierOneOpensTheSearchAssociation() {
        // identifier=1 switches to pageType=1 and abTest=A; only containment is checked, not
        // parameter order.
        open("ctrip://wireless/tour_vacation_destination?identifier=1&searchType=around");
        assertTrue(h5(), h5().contains("pageType=1"));
        assertTrue(h5(), h5().contains("abTest=A"));
        assertTrue(h5(), h5().contains("searchType=around"));
    }

    @Test
    public void associationOpensTheAssociateCrnPageWithRenamedCities() {
        // scity and salecity come out renamed as departCityId and saleCityId, and this page gets
        // the pageType=1, abTest=A pair.
        assertEquals(true, open("ctrip://wireless/tour_vacation_association?searchType=all&scity=2&salecity=3"));
        String url = h5();
        assertTrue(url, url.startsWith("/rn_tour_dest/main.js?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationAssociate&"));
        assertTrue(url, url.contains("departCityId=2") && url.contains("saleCityId=3"));
        assertTrue(url, url.contains("pageType=1") && url.contains("abTest=A"));
    }

    @Test
    public void searchGoesToTheSearchBundleWithTheLink() {
        String link = "ctrip://wireless/tour_vacation_search?kwd=x";
        assertEquals(true, open(link));
        // Nothing opens here; the whole link is the single argument of the call to the absent
        // toursearch bundle.
        assertEquals("toursearch/skip_search_page", Bus.ABSENT_CALLS.get(0).bizName);
        assertArrayEquals(new Object[]{link}, Bus.ABSENT_CALLS.get(0).args);
    }

    @Test
    public void groupTravelOpensTheGroupScreenWithItsGuid() {
        assertEquals(true, open("ctrip://wireless/tour_vacation_grp?guid=g1"));
        Intent intent = next();
        assertEquals(GroupTravelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g1", intent.getStringExtra("guid"));
    }

    @Test
    public void diyOpensTheDiyIndexH5Page() {
        assertEquals(true, open("ctrip://wireless/tour_vacation_diy"));
        assertEquals("https://m.travel.example/webapp/vacations/idiytour/diyindex?isHideNavBar=YES", h5());
    }

    @Test
    public void departureCityOpensTheDepartCrnPageWithTheSourceType() {
        // sourcefrom=diy maps to pageFrom=diyHome and sourceType=2, where the city-list request
        // sends pageFrom=null and sourceType=0.
        assertEquals(true, open("ctrip://wireless/tour_departure_city?sourcefrom=diy"));
        assertEquals("/rn_tour_depart/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white"
                + "&initialPage=departCityPage&pageFrom=diyHome&sourceType=2&oversea=0", h5());
    }

    @Test
    public void aroundFromHomePassesTheHomeSource() {
        assertEquals(true, open("ctrip://wireless/tour_vacation_around?from=home"));
        Intent intent = next();
        assertEquals(AroundTravelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home", intent.getStringExtra("from"));
    }

    @Test
    public void aroundWithACityPassesTheDepartureCity() {
        // The name is lower-cased on the way into DepartureCityInfo (Wuxi becomes wuxi), and
        // cityId 7 becomes the int 7.
        open("ctrip://wireless/tour_vacation_around?cityId=7&cityName=Wuxi");
        DepartureCityInfo info = (DepartureCityInfo) next().getSerializableExtra("param");
        assertEquals(7, info.getDepartureCityId());
        assertEquals("wuxi", info.getDepartureCityName());
    }

    @Test
    public void aroundUnderExperimentBOpensTheH5Page() {
        // Experiment B on this key swaps the native around screen for an H5 page, so no activity
        // starts.
        CtripABTestingManager.getInstance().setExperiment("190417_vag_nath5", "B");
        open("ctrip://wireless/tour_vacation_around?cityId=7&cityName=Wuxi");
        assertNull(next());
        assertTrue(h5(), h5().startsWith("https://m.tour.example/webapp/vacations/tour/around?"));
    }

    @Test
    public void detailPriceAndResourceCalendarLinksReenterTheirJobs() {
        // Detail and price calendar start native screens, while the resource calendar opens the
        // price-calendar link with the same pdid=77 query.
        assertEquals(true, open("ctrip://wireless/tour_vacation_detail?productId=123"));
        assertEquals(VacationDetailNewActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(true, open("ctrip://wireless/tour_vacation_pricecalendar?pdid=77"));
        assertEquals(PriceCalendarActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(true, open("ctrip://wireless/tour_vacation_resourcecalendar?pdid=77"));
        assertEquals("ctrip://wireless/tour_vacation_pricecalendar?pdid=77", h5());
    }

    @Test
    public void continueReserveAndBookLinksReenterTheirJobsAndAnswerEmpty() {
        // continuereserve reopens as the book link, and opening that book link reaches the diytour
        // confirm page with pdid=77.
        assertEquals("", open("ctrip://wireless/tour_vacation_continuereserve?pdid=77"));
        assertEquals("ctrip://wireless/tour_vacation_book?pdid=77", h5());
        assertEquals("", open("ctrip://wireless/tour_vacation_book?pdid=77"));
        assertEquals("/rn_diytour/main.js?CRNModuleName=diytour&CRNType=1&initialPage=tour_confirm&pdid=77", h5());
    }

    @Test
    public void activityGoesToTheOneDayTravelBundle() {
        assertEquals(true, open("ctrip://wireless/tour_vacation_activity?x=1"));
        assertEquals("tourttd/skip_one_day_travel", Bus.ABSENT_CALLS.get(0).bizName);
        // Unlike search, the query is not forwarded: the one-day travel bundle gets a single empty
        // string.
        assertArrayEquals(new Object[]{""}, Bus.ABSENT_CALLS.get(0).args);
    }

    @Test
    public void nearbyMapOpensTheMapWithCityAndCoordinates() {
        assertEquals(true, open("ctrip://wireless/tour_nearby_userlist_map?destCityId=7&lat=31.2&lng=121.5"));
        Intent intent = next();
        assertEquals(VacationMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("destCityId", -1));
        assertEquals(31.2, intent.getDoubleExtra("lat", 0), 0);
        assertEquals(121.5, intent.getDoubleExtra("lng", 0), 0);
    }

    @Test
    public void nearbyMapFallsBackToCityTwoWithoutANumericCity() {
        // With no destCityId the map falls back to city 2, the stored default after
        // FreshCity.reset; getDoubleExtra returning 0 rather than -1 shows that a lat extra of 0
        // is present.
        open("ctrip://wireless/tour_nearby_userlist_map?lat=31.2");
        Intent missing = next();
        assertEquals(2, missing.getIntExtra("destCityId", -1));
        // lat is kept only when lng parses as well
        assertEquals(0, missing.getDoubleExtra("lat", -1), 0);
        // A non-numeric destCityId takes the same fallback to 2.
        open("ctrip://wireless/tour_nearby_userlist_map?destCityId=abc");
        assertEquals(2, next().getIntExtra("destCityId", -1));
    }

    @Test
    public void vacationHomeOpensTheHomeScreenWithBackAndGuid() {
        assertEquals(true, open("ctrip://wireless/tour_vacation_home?back=x&guid=g2"));
        Intent intent = next();
        assertEquals(VacationHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("x", intent.getStringExtra("back"));
        assertEquals("g2", intent.getStringExtra("guid"));
    }

    @Test
    public void leaderMarksTheUserAsVtm() {
        assertEquals(true, open("ctrip://wireless/tour_vacation_leader"));
        // The flag is stored in the tour DB cache as the string true.
        assertEquals("true", CTTourDBCacheUtil.Companion.getInstance().getAsString("isVtmUser"));
    }

    @Test
    public void chatPagesGoToTheImBundleWithTheLink() {
        // Each IM page is forwarded as tourim/ plus its name to an absent bundle, with the parsed
        // Uri as the first argument, and answers empty.
        String[] pages = {"tour_chat", "tour_chat_robot_v2", "tour_groupchat_robot", "tour_groupchat_robot_v2",
                "tour_message", "tour_message_tab", "tour_groupchat", "tour_general_chat", "tour_shareinfo_card",
                "tour_groupchat_scheme"};
        for (String page : pages) {
            String link = "ctrip://wireless/" + page + "?id=1";
            assertEquals(page, "", open(link));
            Bus.Call call = Bus.ABSENT_CALLS.get(Bus.ABSENT_CALLS.size() - 1);
            assertEquals("tourim/" + page, call.bizName);
            assertEquals(Uri.parse(link), call.args[0]);
        }
        // One recorded call per page, so no page made a second Bus call.
        assertEquals(pages.length, Bus.ABSENT_CALLS.size());
    }

    @Test
    public void imServiceWindowShowsTheFloatingChatButton() {
        assertEquals("", open("ctrip://wireless/tour_imservicewindow?conversationType=chat&logActionCode=c9"));
        // The button is looked up by its fixed id under the content view; logActionCode c9 ends up
        // as its tag_secondary_channel_code tag.
        View button = host.findViewById(android.R.id.content).findViewById(0xBFFFFF);
        assertNotNull(button);
        assertEquals("c9", button.getTag(R.id.tag_secondary_channel_code));
    }

    @Test
    public void unknownPageAnswersFalse() {
        // An unknown page answers false and starts nothing, with no bundle call.
        assertEquals(false, open("ctrip://wireless/tour_no_such_page?x=1"));
        assertNull(next());
        assertTrue(Bus.ABSENT_CALLS.isEmpty());
    }

    @Test
    public void handleUrlWithOneArgumentOpensOneDayTravel() {
        // With only the schema object and no Uri, even the home link goes to the one-day travel
        // bundle, answers empty and starts no screen.
        assertEquals("", Bus.callData(host, "tour/handleURL", new CtripSchemaURL("ctrip://wireless/tour_vacation_home")));
        assertEquals("tourttd/skip_one_day_travel", Bus.ABSENT_CALLS.get(0).bizName);
        assertNull(next());
    }
}
