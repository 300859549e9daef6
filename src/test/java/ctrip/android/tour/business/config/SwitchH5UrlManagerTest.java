/*
 * Tests whether SwitchH5UrlManager.parseUrl sends a native job to an H5 page. The rule comes from
 * a TourDynamicConfigModel that maps job names to URLs and sets the highest app version allowed to
 * switch. When a job is switched, the opened URL is the configured one with the caller's query
 * appended, and it is recorded in CtripH5Manager.OPENED_URLS. When it is not switched, parseUrl
 * answers false and opens nothing. The config is a shared singleton, installed before each test
 * and cleared after it.
 */
package ctrip.android.tour.business.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.schema.CtripSchemaURL;

@RunWith(RobolectricTestRunner.class)
public class SwitchH5UrlManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TourDynamicConfigModel config = new TourDynamicConfigModel();

    @Before
    public void setUp() {
        // A max version equal to the app's own version still switches.
        config.homeSwitchH5MaxVersion = Integer.valueOf(TourConfig.Version);
        // The key is the job name without its "tour/" prefix.
        config.homeSwitchH5UrlsList.put("vacation_detail", "https://m.travel.example/detail?from=app");
        TourDynamicConfigModel.setInstance(config);
        CtripH5Manager.OPENED_URLS.clear();
    }

    @After
    public void tearDown() {
        TourDynamicConfigModel.setInstance(null);
    }

    @Test
    public void jobNamedInTheConfigOpensItsH5PageWithTheQuery() {
        // The query of the URL passed in, productId=9, is joined to the configured query with "&".
        assertTrue(SwitchH5UrlManager.parseUrl(app, "tour/vacation_detail",
                new Object[]{"ctrip://wireless/tour_vacation_detail?productId=9"}));
        // vacation_home has no entry, so it stays native; the size check shows it opened nothing.
        assertFalse(SwitchH5UrlManager.parseUrl(app, "tour/vacation_home", new Object[]{}));
        assertEquals("https://m.travel.example/detail?from=app&productId=9", CtripH5Manager.OPENED_URLS.get(0));
        assertEquals(1, CtripH5Manager.OPENED_URLS.size());
    }

    @Test
    public void handleUrlMatchesThePageName() {
        String url = "ctrip://wireless/tour_vacation_detail?productId=9";
        // The handleURL job matches the config by the page name in the URL, with
        // tour_vacation_detail finding the vacation_detail entry.
        assertTrue(SwitchH5UrlManager.parseUrl(app, "tour/handleURL", new Object[]{new CtripSchemaURL(url), Uri.parse(url)}));
        assertEquals("https://m.travel.example/detail?from=app&productId=9", CtripH5Manager.OPENED_URLS.get(0));
    }

    @Test
    public void appVersionThatIsNotThreeNumbersLeavesTheJobToTheModule() {
        String version = TourConfig.Version;
        TourConfig.Version = "8102-beta"; // what TourConfig makes of the version name "8.10.2-beta"
        try {
            // A version that is not a number cannot be compared with the max, and parseUrl answers
            // false instead of switching.
            assertFalse(SwitchH5UrlManager.parseUrl(app, "tour/vacation_detail",
                    new Object[]{"ctrip://wireless/tour_vacation_detail?productId=9"}));
            assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
        } finally {
            // TourConfig.Version is static, so it is restored even when an assert fails.
            TourConfig.Version = version;
        }
    }

    @Test
    public void appVersionAboveTheMaxVersionNeverSwitches() {
        // One below the app's version, so the app is above the max.
        config.homeSwitchH5MaxVersion = Integer.valueOf(TourConfig.Version) - 1;
        assertFalse(SwitchH5UrlManager.parseUrl(app, "tour/vacation_detail",
                new Object[]{"ctrip://wireless/tour_vacation_detail?productId=9"}));
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
    }
}
