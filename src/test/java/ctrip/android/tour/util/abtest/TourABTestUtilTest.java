/*
 * Checks that a white-listed member gets B only when signed in. Before each test a MockWebServer
 * starts and its address is published through the tour.server system property. After each test the
 * user is signed out so the login state does not carry into other tests.
 */
package ctrip.android.tour.util.abtest;

import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;

@RunWith(RobolectricTestRunner.class)
public class TourABTestUtilTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The first signed-in call asks the server for the white list once.
        server.enqueue(new MockResponse().setBody("{\"Data\":{\"IsAB\":true}}"));
        server.start();
        System.setProperty("tour.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        CtripLoginManager.logOut();
        server.shutdown();
    }

    @Test
    public void whiteListedMemberAlwaysGetsB() {
        CTTourDBCacheUtil.Companion.getInstance().put("isInWhiteList", "true");

        // With no signed-in user the cached white-list flag is not applied and A comes back.
        assertEquals("A", TourABTestUtil.getABTestResultByExpCode("exp_code"));

        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = "M0001";
        // Once updateUserModel has set a user, both overloads return B, the second even with C
        // passed as its extra argument.
        CtripLoginManager.updateUserModel(user);
        assertEquals("B", TourABTestUtil.getABTestResultByExpCode("exp_code"));
        assertEquals("B", TourABTestUtil.getABTestResultByExpCode("exp_code", "C"));
    }
}
