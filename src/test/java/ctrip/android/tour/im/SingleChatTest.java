/*
 * Robolectric tests of the plain single chat screen. The mock server answers every request with
 * 500, so sending and receiving go only through CTChatClient. When signed in, a typed text is sent
 * to the partner and shown, and an incoming text is shown with its sender prefix. When signed out,
 * the screen asks for login through the Bus and finishes.
 */
package ctrip.android.tour.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.im.activity.CTSingleChatActivity;
import ctrip.business.login.CtripLoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Single chat (im/activity/CTSingleChatActivity + CTSingleChatFragment): start, send, receive, sign-in gate. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        CTChatClient.reset();
        // Starts signed out, with an empty ABSENT_CALLS log. The signed-in test signs in
        // explicitly; the signed-out test relies on this state.
        CtripLoginManager.logOut();
        Bus.ABSENT_CALLS.clear();
        server = new MockWebServer();
        server.setDispatcher(new com.squareup.okhttp.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(com.squareup.okhttp.mockwebserver.RecordedRequest request) {
                // Every request fails, so nothing the screen shows can come from the server.
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        System.setProperty("tour.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CtripLoginManager.logOut();
    }

    private Intent plainChat(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CTSingleChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", "Agent");
        // The partner id comes from "uid", and bizType 4 marks this as a plain chat, not a robot
        // chat.
        intent.putExtra("bizType", 4);
        return intent;
    }

    @Test
    public void signedInPlainChatSendsAndShowsATextAndAnIncomingOne() throws Exception {
        ImTestSupport.signIn("me1");
        Activity activity = Robolectric.buildActivity(CTSingleChatActivity.class, plainChat("agent1")).setup().get();
        ImTestSupport.idle();
        View root = activity.getWindow().getDecorView();
        ChatMessageInputBar bar = ImTestSupport.find(root, ChatMessageInputBar.class);
        bar.getInput().setText("hello agent");
        bar.getSendButton().performClick();
        ImTestSupport.idle();

        List<CTChatMessage> sent = CTChatClient.getSentMessages();
        // Exactly one message must be sent, addressed to the "uid" extra and carrying the typed
        // text.
        assertEquals(1, sent.size());
        assertEquals("agent1", sent.get(0).getPartnerJId());
        assertEquals("hello agent", ((CTChatTextMessage) sent.get(0).getContent()).getContent());
        assertTrue(ImTestSupport.allText(root), ImTestSupport.allText(root).contains("hello agent"));

        CTChatMessage incoming = CTChatMessageBuilder.createTextMessage(ConversationType.chat, "agent1", "hi there");
        incoming.setSenderJId("agent1");
        CTChatClient.receiveMessage(incoming);
        ImTestSupport.idle();
        // Incoming single-chat lines carry the sender prefix too, e.g. "agent1: hi there".
        assertTrue(ImTestSupport.allText(root).contains("agent1: hi there"));
    }

    @Test
    public void signedOutAsksForLoginAndCloses() {
        Activity activity = Robolectric.buildActivity(CTSingleChatActivity.class, plainChat("agent1")).setup().get();
        // Finishing right after setup, together with the "login/" Bus call, shows the signed-out
        // path.
        assertTrue(activity.isFinishing());
        assertTrue(Bus.ABSENT_CALLS.toString(), Bus.ABSENT_CALLS.toString().contains("login/"));
    }
}
