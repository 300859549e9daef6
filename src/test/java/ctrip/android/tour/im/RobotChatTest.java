/*
 * Robolectric tests of the robot test form and of CTSingleChatActivity started with robot extra
 * "robot2". The mock server answers "/GetRobotInfo" with the body in robotInfo, or with 500 when
 * it is null or for any other path. Depending on that answer, the chat either opens with the named
 * agent or shows a dialog tip. Each test polls with ImTestSupport.await, because the robot info is
 * fetched asynchronously.
 */
package ctrip.android.tour.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imlib.CTChatClient;
import ctrip.android.tour.R;
import ctrip.android.tour.im.activity.CTSingleChatActivity;
import ctrip.android.tour.im.activity.TestRobotActivity;
import ctrip.business.login.CtripLoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Robot chat: the test form (TestRobotActivity) and CTSingleChatActivity in "robot2" mode, handed to an agent or failing. */
@RunWith(RobolectricTestRunner.class)
public class RobotChatTest {
    private MockWebServer server;
    /**
     * volatile because the dispatcher reads it on the server's thread while tests set it on the
     * test thread. null makes every robot-info request fail.
     */
    private volatile String robotInfo;

    @Before
    public void setUp() throws Exception {
        CTChatClient.reset();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = robotInfo;
                // Reads the field once into a local, so the null check and the body used are the
                // same value.
                return request.getPath().endsWith("/GetRobotInfo") && body != null
                        ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        System.setProperty("tour.server", server.url("/").toString().replaceAll("/$", ""));
        ImTestSupport.signIn("me1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CtripLoginManager.logOut();
    }

    @Test
    public void testFormStartsTheRobotChatWithItsJson() {
        Activity form = Robolectric.buildActivity(TestRobotActivity.class).setup().get();
        ((android.widget.EditText) form.findViewById(R.id.imCode)).setText("IM7");
        ((android.widget.EditText) form.findViewById(R.id.productId)).setText("123");
        form.findViewById(R.id.submit).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(CTSingleChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("robot2", next.getStringExtra("robot"));
        // The form passes its fields on as a JSON string in the "Uri" extra, with the keys
        // "IMCode" and "productId".
        assertTrue(next.getStringExtra("Uri"), next.getStringExtra("Uri").contains("\"IMCode\":\"IM7\"")
                && next.getStringExtra("Uri").contains("\"productId\":\"123\""));
    }

    /**
     * Builds the same intent shape the form produces, with IMCode "IM7" and productId "123".
     */
    private Intent robot2() {
        return new Intent(RuntimeEnvironment.getApplication(), CTSingleChatActivity.class)
                .putExtra("robot", "robot2").putExtra("Uri", "{\"productId\":\"123\",\"IMCode\":\"IM7\"}");
    }

    @Test
    public void agentFromTheRobotInfoOpensTheChatWithThatAgent() throws Exception {
        // ProcessorUID names the agent the chat should talk to. Sends are expected to go to
        // "agent9".
        robotInfo = "{\"Data\":{\"IsSelfMenu\":false,\"ProcessorUID\":\"agent9\",\"ProductInfo\":{\"Title\":\"Bali 5 days\"}}}";
        final Activity activity = Robolectric.buildActivity(CTSingleChatActivity.class, robot2()).setup().get();
        // The input bar appears only after the robot info has been handled, so its presence is the
        // signal to continue.
        assertTrue(ImTestSupport.await(() -> ImTestSupport.find(activity.getWindow().getDecorView(), ChatMessageInputBar.class) != null));
        // The first recorded request must be the robot-info call, and its body must carry the
        // IMCode from the intent.
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().endsWith("/GetRobotInfo"));
        assertTrue(request.getBody().readUtf8().contains("IM7"));
        ChatMessageInputBar bar = ImTestSupport.find(activity.getWindow().getDecorView(), ChatMessageInputBar.class);
        bar.getInput().setText("question");
        bar.getSendButton().performClick();
        ImTestSupport.idle();
        assertEquals("agent9", CTChatClient.getSentMessages().get(0).getPartnerJId());
    }

    @Test
    public void threeFailedRobotRequestsShowTheNetworkTip() throws Exception {
        Robolectric.buildActivity(CTSingleChatActivity.class, robot2()).setup();
        // Every request gets 500 here. The tip is expected once three requests have failed, and
        // the count is exactly three at the moment the tip is seen.
        assertTrue(ImTestSupport.await(() -> server.getRequestCount() >= 3 && tipShown()));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void answerWithoutDataShowsTheNetworkTip() throws Exception {
        // "Data" is an empty string instead of an object. That single answer already brings up the
        // tip, with no further request.
        robotInfo = "{\"Data\":\"\"}";
        Robolectric.buildActivity(CTSingleChatActivity.class, robot2()).setup();
        assertTrue(ImTestSupport.await(this::tipShown));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void inServiceAnswerWithoutAgentOrProductShowsItsTips() throws Exception {
        // No agent UID and no ProductInfo, but OutServiceInfo says in service. The dialog must
        // show the Tips text from the answer.
        robotInfo = "{\"Data\":{\"IsSelfMenu\":false,\"ProcessorUID\":\"\",\"OutServiceInfo\":{\"IsInService\":true,\"Tips\":\"All advisers are busy\"}}}";
        Robolectric.buildActivity(CTSingleChatActivity.class, robot2()).setup();
        assertTrue(ImTestSupport.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && ImTestSupport.allText(dialog.getWindow().getDecorView()).contains("All advisers are busy");
        }));
    }

    private boolean tipShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only while the latest dialog is showing and contains the network-error tip text.
        return dialog != null && dialog.isShowing() && ImTestSupport.allText(dialog.getWindow().getDecorView()).contains("网络异常，请重试！");
    }
}
