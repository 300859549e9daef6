/*
 * Obtains the job from the Bus under tour/hybridBusinessJob and drives doBusinessJob with a
 * numeric code string, an attached H5Fragment and an optional JSON payload, idling the main looper
 * afterward. The listener fails the test on any result code other than success and records the
 * JSON answers; other effects are seen as broadcasts, started activities, views in the page, or
 * calls logged in Bus.ABSENT_CALLS. ABSENT_CALLS is cleared in setUp so that index 0 refers to the
 * test's own call.
 */
package ctrip.android.tour.business.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.tour.business.crnactivity.IndependentTravelCRNActivity;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationDetailNew.VacationDetailNewFragment;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

/** The H5 business job handed out by tour/hybridBusinessJob: each job code, called as an H5 page calls it. */
@RunWith(RobolectricTestRunner.class)
public class TourH5BusinessJobTest {

    private CtripBaseActivity page;
    private H5Fragment fragment;
    private TourH5BusinessJob job;
    private final List<JSONObject> answers = new ArrayList<>();
    /**
     * Asserting inside the listener makes any failure code throw from the point where the job
     * reports its result.
     */
    private final H5BusinessJob.BusinessResultListener listener = new H5BusinessJob.BusinessResultListener() {
        @Override
        public void businessResult(H5BusinessJob.eBusinessResultCode resultCode, JSONObject result, Object extra) {
            assertEquals(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess, resultCode);
            answers.add(result);
        }
    };

    @Before
    public void setUp() {
        ctrip.android.tour.bus.FreshCity.reset();
        page = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        fragment = new H5Fragment();
        // commitNow attaches the fragment synchronously, so it already has an activity when a job
        // runs.
        page.getSupportFragmentManager().beginTransaction().add(fragment, "h5").commitNow();
        // The cast throws ClassCastException if the Bus hands out any other type.
        job = (TourH5BusinessJob) Bus.callData(page, "tour/hybridBusinessJob");
        Bus.ABSENT_CALLS.clear();
    }

    private void run(String code, String json) throws Exception {
        // A null json string passes a null payload rather than an empty object.
        job.doBusinessJob(code, fragment, json == null ? null : new JSONObject(json), listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationInfoIsBroadcastToTheChat() throws Exception {
        final List<String> received = new ArrayList<>();
        // Registered on the application; the job's payload must arrive as the location_info string
        // unchanged.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("location_info"));
            }
        }, new IntentFilter("CHAT_ACTION_LOCATION_INFO"));
        run("90001", "{\"lat\":31.2}");
        assertEquals("{\"lat\":31.2}", received.get(0));
    }

    @Test
    public void cityInfoIsAnsweredFromTheChosenCity() throws Exception {
        CacheManager.setChoosedCity(true);
        run("80035", null);
        assertEquals(CurrentCityManager.getDepartureCityId(), answers.get(0).getInt("departureCityId"));
        assertEquals(CurrentCityManager.getDepartureCityName(), answers.get(0).getString("departureCityName"));
    }

    @Test
    public void codes80021And80022DoNothing() throws Exception {
        // Both codes accept an empty object yet start nothing and never answer.
        run("80021", "{}");
        run("80022", "{}");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void vacationHomeOpensWithBackHome() throws Exception {
        run("80026", null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(VacationHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home", intent.getStringExtra("back"));
    }

    @Test
    public void getCityGoesToTheOneDayTravelBundle() throws Exception {
        // The payload reaches the bundle call as its JSON string, the only argument.
        run("80029", "{\"cityId\":7}");
        assertEquals("tourttd/getCity", Bus.ABSENT_CALLS.get(0).bizName);
        assertArrayEquals(new Object[]{"{\"cityId\":7}"}, Bus.ABSENT_CALLS.get(0).args);
    }

    @Test
    public void h5JobWithSrcVacOpensTheVacationHome() throws Exception {
        run("80023", "{\"src\":\"vac\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VacationHomeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void independentTravelOpensTheOverseasCrnPage() throws Exception {
        run("80033", "{\"cityId\":7,\"cityName\":\"Tokyo\",\"src\":\"h5\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndependentTravelCRNActivity.class.getName(), intent.getComponent().getClassName());
        String url = ((CRNURL) intent.getSerializableExtra("ComponentName")).url;
        assertTrue(url, url.startsWith("/rn_ttd_act/_crn_config?") && url.contains("Tokyo"));
    }

    @Test
    public void imButtonIsShownAndRemoved() throws Exception {
        // Code 80034 adds the chat button under the content frame by a fixed id, and 80037 with no
        // payload removes it.
        run("80034", "{\"conversationType\":\"chat\",\"logActionCode\":\"c1\"}");
        assertNotNull(page.findViewById(android.R.id.content).findViewById(0xBFFFFF));
        run("80037", null);
        assertNull(page.findViewById(android.R.id.content).findViewById(0xBFFFFF));
    }

    @Test
    public void detailPageCodeEchoesThePayloadOnlyForTheDetailFragment() throws Exception {
        JSONObject payload = new JSONObject("{\"a\":1}");
        // Called directly without idling: the detail fragment gets the same payload instance back,
        // while a plain Fragment with codes 80027, 80030, 80032 and 80036 adds no answer, keeping
        // the count at 1.
        job.doBusinessJob("80030", new VacationDetailNewFragment(), payload, listener);
        assertSame(payload, answers.get(0));
        for (String code : new String[]{"80027", "80030", "80032", "80036"}) {
            job.doBusinessJob(code, new Fragment(), payload, listener);
        }
        assertEquals(1, answers.size());
    }
}
