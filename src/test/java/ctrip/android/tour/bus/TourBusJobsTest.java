/*
 * Calls each tour/ job name directly on the host Bus and checks the screen, H5 URL, receiver,
 * stored value or server request it produces. Jobs that take a link get it as one string, and the
 * tests show that only its query part is carried on. Remote config (TourUrlConfig), the A/B
 * experiment and the dynamic home config change which route a job takes, so whatever a test sets
 * is reset in tearDown or in a finally block. next idles the main looper before reading the
 * started activity, so posted work runs first.
 */
package ctrip.android.tour.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.bus.Bus;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.tour.aroundTravel.AroundTravelActivity;
import ctrip.android.tour.business.plugin.TourH5BusinessJob;
import ctrip.android.tour.business.receiver.LocationReceiver;
import ctrip.android.tour.priceCalendar.PriceCalendarActivity;
import ctrip.android.tour.priceCalendar.model.PriceCalendarQueryInfo;
import ctrip.android.tour.tcp.sender.search.requestmodel.SearchRequestModel;
import ctrip.android.tour.vacationDetail.modelV4.DetailQueryInfo;
import ctrip.android.tour.vacationDetailNew.VacationDetailNewActivity;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

/** Each doDataJob name of TourBusObject, sent through the host Bus from a host activity. */
@RunWith(RobolectricTestRunner.class)
public class TourBusJobsTest {

    private Activity host;

    @Before
    public void setUp() {
        FreshCity.reset();
        CtripABTestingManager.getInstance().clearExperiments();
        // An Activity as context matters: the second test shows that only an Application context
        // gets FLAG_ACTIVITY_NEW_TASK.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        CtripH5Manager.OPENED_URLS.clear();
        Bus.ABSENT_CALLS.clear();
    }

    @After
    public void tearDown() {
        // Config and experiments are static; left set, they would reroute later tests' jobs to H5
        // or CRN pages.
        CtripMobileConfigManager.setConfig("TourUrlConfig", null);
        CtripABTestingManager.getInstance().clearExperiments();
    }

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void vacationHomeOpensTheHomeScreenOverTheStack() {
        assertEquals("", Bus.callData(host, "tour/vacation_home"));
        Intent intent = next();
        assertEquals(VacationHomeActivity.class.getName(), intent.getComponent().getClassName());
        // From an activity, the home screen clears what is above it but stays in the same task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void vacationHomeFromTheApplicationStartsANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // An activity started from the Application context needs a new task, so the flag is
        // expected here.
        Bus.callData(app, "tour/vacation_home");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void initLocationObserverRegistersTheLocationReceiverOnce() {
        Bus.callData(host, "tour/initLocationObserver");
        // Called twice: the count must still be one, so the second call registers nothing new.
        Bus.callData(host, "tour/initLocationObserver");
        int count = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Counts a receiver only if it is the shared LocationReceiver instance and its filter
            // has the coordinate-success action.
            if (w.getBroadcastReceiver() == LocationReceiver.getLocationReceiver()
                    && w.getIntentFilter().hasAction("ctrip.location.coordinate.success")) {
                count++;
            }
        }
        assertEquals(1, count);
    }

    @Test
    public void hybridBusinessJobHandsOutTheTourH5Job() {
        assertTrue(Bus.callData(host, "tour/hybridBusinessJob") instanceof TourH5BusinessJob);
    }

    @Test
    public void vacationDiyOpensTheDiyIndexH5Page() {
        Bus.callData(host, "tour/vacation_diy");
        assertEquals("https://m.travel.example/webapp/vacations/idiytour/diyindex?isHideNavBar=YES",
                CtripH5Manager.OPENED_URLS.get(0));
    }

    @Test
    public void vacationAroundOpensTheNativePageOrTheH5PageUnderExperimentB() {
        // First with no experiment, which opens the native screen, then under B, which opens H5
        // with the default city 2 as dCtyId.
        Bus.callData(host, "tour/vacation_around");
        assertEquals(AroundTravelActivity.class.getName(), next().getComponent().getClassName());

        CtripABTestingManager.getInstance().setExperiment("190417_vag_nath5", "B");
        Bus.callData(host, "tour/vacation_around");
        assertTrue(CtripH5Manager.OPENED_URLS.get(0).startsWith("https://m.tour.example/webapp/vacations/tour/around?isHideNavBar=YES&"));
        assertTrue(CtripH5Manager.OPENED_URLS.get(0).contains("dCtyId=2"));
    }

    @Test
    public void vacationDetailOpensTheNativeDetailWithTheLowercasedQuery() {
        // productId=123 in the link becomes the int 123 in the DetailQueryInfo passed as param.
        Bus.callData(host, "tour/vacation_detail", "ctrip://wireless/tour_vacation_detail?productId=123");
        Intent intent = next();
        assertEquals(VacationDetailNewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(123, ((DetailQueryInfo) intent.getSerializableExtra("param")).getProductId());
    }

    @Test
    public void vacationDetailOpensTheConfiguredH5DetailWithTheQuery() {
        // With an android detailPageUrl configured, the job opens that address with the link's
        // query after a ?.
        CtripMobileConfigManager.setConfig("TourUrlConfig",
                "{\"android\":{\"detailPageUrl\":\"https://m.travel.example/detail\"}}");
        Bus.callData(host, "tour/vacation_detail", "ctrip://wireless/tour_vacation_detail?productId=123");
        assertEquals("https://m.travel.example/detail?productId=123", CtripH5Manager.OPENED_URLS.get(0));
    }

    @Test
    public void vacationPriceCalendarOpensTheNativeCalendar() {
        Bus.callData(host, "tour/vacation_price_calendar", "ctrip://wireless/tour_vacation_pricecalendar?pdid=77&scid=2&dcid=2");
        Intent intent = next();
        assertEquals(PriceCalendarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(77, ((PriceCalendarQueryInfo) intent.getSerializableExtra("param")).getProductid());
    }

    @Test
    public void vacationResourceCalendarOpensTheDefaultCalendarLinkWithTheQuery() {
        // Only the text after ? is used, so the leading x is dropped and pdid=77&a=b goes onto the
        // default price-calendar link.
        Bus.callData(host, "tour/vacation_resource_calendar", "x?pdid=77&a=b");
        assertEquals("ctrip://wireless/tour_vacation_pricecalendar?pdid=77&a=b", CtripH5Manager.OPENED_URLS.get(0));
    }

    @Test
    public void vacationResourceCalendarReusesTheCrnPageAndStoresTheQuery() {
        // With tourDetailCalendarUrl set and tourSwitchReuse on, the CRN URL gets &&reuse=1, and
        // the query is stored as a JSON urlKey instead of travelling in the URL.
        CtripMobileConfigManager.setConfig("TourUrlConfig",
                "{\"tourDetailCalendarUrl\":\"/rn_tour/main.js?p=1\",\"tourSwitchReuse\":true}");
        Bus.callData(host, "tour/vacation_resource_calendar", "x?pdid=77");
        assertEquals("/rn_tour/main.js?p=1&&reuse=1", CtripH5Manager.OPENED_URLS.get(0));
        assertEquals("{\"urlKey\":\"pdid=77\"}",
                CTStorage.getInstance().get("tour", "TOUR_PRICE_CALENDAR_PARAMS", ""));
    }

    @Test
    public void vacationBookOpensTheConfiguredConfirmCrnPageWithTheQuery() {
        // the TourCalendar config's default diyTourConfirmUrl takes the place of the built-in /rn_tour URL
        Bus.callData(host, "tour/vacation_book", "x?pdid=77");
        assertEquals("/rn_diytour/main.js?CRNModuleName=diytour&CRNType=1&initialPage=tour_confirm&pdid=77",
                CtripH5Manager.OPENED_URLS.get(0));
    }

    @Test
    public void continueReserveOpensBookingUnlessTheSwitchIsOn() {
        // With the switch off the job opens the book link; with tourSwitchContinueReserve on, the
        // same call opens the resource-calendar link, so OPENED_URLS holds both in that order.
        Bus.callData(host, "tour/tour_vacation_continuereserve", "x?pdid=77");
        CtripMobileConfigManager.setConfig("TourUrlConfig", "{\"tourSwitchContinueReserve\":true}");
        Bus.callData(host, "tour/tour_vacation_continuereserve", "x?pdid=77");
        assertEquals("ctrip://wireless/tour_vacation_book?pdid=77", CtripH5Manager.OPENED_URLS.get(0));
        assertEquals("ctrip://wireless/tour_vacation_resourcecalendar?pdid=77", CtripH5Manager.OPENED_URLS.get(1));
    }

    @Test
    public void execCommandSendsTheSearchRequestToTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"total\":3}"));
        server.start();
        try {
            // The tour.server property points the request at the mock server.
            System.setProperty("tour.server", server.url("/").toString());
            BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
            entity.setRequestBean(new SearchRequestModel());
            BusinessResponseEntity response = (BusinessResponseEntity) Bus.callData(host, "tour/execcommand", entity);
            // A SearchRequestModel goes to /sotp/40000010, and the JSON body comes back as a map
            // with total as 3.
            assertEquals("/sotp/40000010", server.takeRequest().getPath());
            assertEquals(3, ((Map<?, ?>) response.getResponseBean()).get("total"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aJobNamedInTheHomeConfigOpensItsH5PageInstead() {
        ctrip.android.tour.business.config.TourDynamicConfigModel config = new ctrip.android.tour.business.config.TourDynamicConfigModel();
        // The switch is set at the current TourConfig.Version, and the job name without its tour/
        // prefix keys the URL list.
        config.homeSwitchH5MaxVersion = Integer.valueOf(ctrip.android.tour.business.config.TourConfig.Version);
        config.homeSwitchH5UrlsList.put("vacation_home", "https://m.travel.example/home");
        ctrip.android.tour.business.config.TourDynamicConfigModel.setInstance(config);
        try {
            // With a URL configured, vacation_home answers true instead of the native route's
            // empty string and starts no activity.
            assertEquals(true, Bus.callData(host, "tour/vacation_home"));
            assertEquals("https://m.travel.example/home", CtripH5Manager.OPENED_URLS.get(0));
            assertEquals(null, next());
        } finally {
            // Reset in finally so a failed assert cannot leave the H5 switch on for later tests.
            ctrip.android.tour.business.config.TourDynamicConfigModel.setInstance(null);
        }
    }

    @Test
    public void unknownJobAnswersEmptyAndOpensNothing() {
        // An unknown job answers the empty string and has no visible effect.
        assertEquals("", Bus.callData(host, "tour/no_such_job"));
        assertEquals(null, next());
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
    }
}
