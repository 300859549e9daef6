/*
 * Tests the local-tone H5 entry point and the city-mapping loader against a MockWebServer with no
 * dispatcher, so replies are served from the enqueue queue in order. The first test follows one
 * page's life: LocalToneUtil starts LocalToneActivity, and the page loads its URL into the H5
 * fragment and registers in ActivityStack2. A denied location permission is then answered through
 * the result listener, and destroy unregisters the page. load() runs LocalToneCitiesLoader and
 * blocks until its callback arrives.
 */
package ctrip.android.tour.localtone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.tour.util.ActivityStack2;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local tone: the H5 screen (LocalToneActivity) as LocalToneUtil starts it, its location-permission answer, and the city-mapping loader. */
@RunWith(RobolectricTestRunner.class)
public class LocalToneTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // LOADED_URLS is static, so it is cleared to make index 0 this test's page.
        H5Fragment.LOADED_URLS.clear();
        server = new MockWebServer();
        server.start();
        System.setProperty("tour.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void openedPageLoadsItsUrlWithTitleAndAnswersTheLocationPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalToneUtil.openLocalToneWebPage(host, "https://m.ctrip.com/webapp/vacations/localtone/index?cityid=7&title=Hangzhou", null, "lt", true, true);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LocalToneActivity.class.getName(), next.getComponent().getClassName());
        // The title query parameter of the URL is passed on as the 'url title' extra.
        assertEquals("Hangzhou", next.getStringExtra("url title"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<LocalToneActivity> controller = Robolectric.buildActivity(LocalToneActivity.class, next).setup();
        LocalToneActivity page = controller.get();
        assertTrue(H5Fragment.LOADED_URLS.toString(), H5Fragment.LOADED_URLS.get(0).contains("localtone/index?cityid=7"));
        assertTrue(ActivityStack2.getInstance().containsActivity(LocalToneActivity.class));

        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        page.setResultListener(new H5BusinessJob.BusinessResultListener() {
            @Override
            public void businessResult(H5BusinessJob.eBusinessResultCode code, JSONObject result, Object extra) {
                answer.set(result);
            }
        });
        // A denied fine-location grant must reach the listener as a result whose tag is false.
        page.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(answer.get().getBoolean("tag"));
        controller.destroy();
        assertFalse(ActivityStack2.getInstance().containsActivity(LocalToneActivity.class));
    }

    @Test
    public void emptyUrlOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalToneUtil.openLocalToneWebPage(host, "", null, null, true, true);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void citiesLoaderStoresTheMappingThatRoutesACity() throws Exception {
        // The Java escapes put backslash-quotes into the body, so the setting's Value is a JSON
        // string that itself holds the mapping: destination 7 with around cities 2 and 3.
        String value = "{\\\"aroundCitys\\\":[{\\\"destinationCityId\\\":7,\\\"aroundCityIds\\\":[2,3]}]}";
        server.enqueue(new MockResponse().setBody("{\"Data\":{\"AppSettingList\":[{\"Key\":\"localToneCities\",\"Value\":\"" + value + "\"}]}}"));
        assertTrue(load());
        // City 3 is listed around destination 7, so it maps to 7; city 4 appears nowhere and maps
        // to null.
        assertEquals(Integer.valueOf(7), LocalToneUtil.findDestinationCityId(RuntimeEnvironment.getApplication(), 3));
        assertNull(LocalToneUtil.findDestinationCityId(RuntimeEnvironment.getApplication(), 4));
    }

    @Test
    public void failedCitiesRequestReportsFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFalse(load());
    }

    private boolean load() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean ok = new AtomicBoolean();
        // The callback may be posted to the main looper, so the wait below idles it between short
        // latch waits.
        new LocalToneCitiesLoader(AppPrefs.getInstance(RuntimeEnvironment.getApplication())).load((success, data) -> {
            ok.set(success);
            done.countDown();
        });
        long end = System.currentTimeMillis() + 5000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        // Fails the test if no callback came within 5 s, instead of returning the default false.
        assertEquals(0, done.getCount());
        return ok.get();
    }
}
