/*
 * Robolectric tests of the group chat screen, the member list, the group detail screen and the
 * settings host. A MockWebServer answers each request from the per-test answers map by path
 * substring, or with 500. Its base URL is put in the system property "tour.server". Group data is
 * seeded into CTChatClient, sign-in goes through ImTestSupport.signIn, and login prompts are
 * observed in Bus.ABSENT_CALLS. Network callbacks arrive off the main thread, so tests wait with
 * ImTestSupport.await or awaitRequests before they assert.
 */
package ctrip.android.tour.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

import java.util.HashMap;
import java.util.Map;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.widget.chat.ChatMessageInputBar;
import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.R;
import ctrip.android.tour.im.activity.CTGroupChatActivity;
import ctrip.android.tour.im.ui.GroupMembersActivity;
import ctrip.business.login.CtripLoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Group chat (im/activity/CTGroupChatActivity + fragment/CTGroupChatFragment) and the member list (im/ui/GroupMembersActivity). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    private MockWebServer server;
    /**
     * Maps a path substring to its canned reply. Each test fills it before starting its screen.
     * HashMap iteration order is unspecified, so keys should not be substrings of one another.
     */
    private final Map<String, MockResponse> answers = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        CTChatClient.reset();
        // Starting signed out, with an empty ABSENT_CALLS log, lets the signed-out test see only
        // the calls made by its own screen.
        CtripLoginManager.logOut();
        Bus.ABSENT_CALLS.clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, MockResponse> e : answers.entrySet()) {
                    // The first entry whose key occurs anywhere in the request path supplies the
                    // reply.
                    if (request.getPath().contains(e.getKey())) return e.getValue();
                }
                // Paths with no entry get HTTP 500. The failure test depends on this by leaving
                // answers empty.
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

    private Intent groupChat(String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CTGroupChatActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("bizType", 1001);
        return intent;
    }

    @Test
    public void groupChatShowsLeaderBulletinSendsAndReceives() throws Exception {
        // The guide answer names leader1 as the guide. The bulletin list has one entry titled
        // "Meet at 8", which the screen is expected to show.
        answers.put("GetGroupGuide", new MockResponse().setBody("{\"guideUid\":\"leader1\",\"identityType\":1,\"url\":\"\"}"));
        answers.put("GetGroupBulletins", new MockResponse().setBody("{\"Bulletins\":[{\"title\":\"Meet at 8\",\"content\":\"Gate 3\"}]}"));
        ImTestSupport.signIn("me1");
        final Activity activity = Robolectric.buildActivity(CTGroupChatActivity.class, groupChat("g100")).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Both replies arrive asynchronously, so this polls until the guide button is visible and
        // the bulletin title has been rendered.
        assertTrue(ImTestSupport.await(() -> activity.findViewById(R.id.guide_button_layout).getVisibility() == View.VISIBLE
                && ImTestSupport.allText(root).contains("Meet at 8")));
        assertTrue(ImTestSupport.allText(root).contains("问领队"));

        ChatMessageInputBar bar = ImTestSupport.find(root, ChatMessageInputBar.class);
        bar.getInput().setText("hello group");
        bar.getSendButton().performClick();
        ImTestSupport.idle();
        // The client records outgoing messages, so the first entry is the text just sent from the
        // input bar.
        CTChatMessage sent = CTChatClient.getSentMessages().get(0);
        assertEquals("g100", sent.getPartnerJId());
        assertEquals(ConversationType.group_chat, sent.getConversationType());
        assertEquals("hello group", ((CTChatTextMessage) sent.getContent()).getContent());

        CTChatMessage incoming = CTChatMessageBuilder.createTextMessage(ConversationType.group_chat, "g100", "welcome all");
        incoming.setSenderJId("leader1");
        CTChatClient.receiveMessage(incoming);
        ImTestSupport.idle();
        String shown = ImTestSupport.allText(root);
        // The sent text appears as it was typed, while the received one is prefixed with its
        // sender, "leader1: ".
        assertTrue(shown, shown.contains("hello group") && shown.contains("leader1: welcome all"));
    }

    @Test
    public void failedGuideAndBulletinRequestsLeaveGuideButtonAndNoticeHidden() throws Exception {
        ImTestSupport.signIn("me1");
        Activity activity = Robolectric.buildActivity(CTGroupChatActivity.class, groupChat("g100")).setup().get();
        // With no answers, both the guide and the bulletin request get 500. Waiting for two
        // requests and then idling lets both failure callbacks run before the checks.
        ImTestSupport.awaitRequests(server, 2);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.guide_button_layout).getVisibility());
        assertTrue(!ImTestSupport.allText(activity.getWindow().getDecorView()).contains("问领队"));
    }

    @Test
    public void signedOutGroupChatAsksForLogin() {
        Robolectric.buildActivity(CTGroupChatActivity.class, groupChat("g100")).setup();
        // A login prompt shows up as a Bus call whose text contains "login/". A request count of
        // zero shows that the screen fetched nothing while signed out.
        assertTrue(Bus.ABSENT_CALLS.toString(), Bus.ABSENT_CALLS.toString().contains("login/"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void memberListShowsEachMemberAndTheCount() {
        for (String[] m : new String[][]{{"u1", "Alice"}, {"u2", "Bob"}}) {
            CTChatGroupMember member = new CTChatGroupMember();
            member.setGroupId("g100");
            member.setUserId(m[0]);
            member.setNick(m[1]);
            CTChatClient.putGroupMember(member);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class).putExtra("gid", "g100");
        Activity activity = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
        ImTestSupport.idle();
        String shown = ImTestSupport.allText(activity.getWindow().getDecorView());
        // The member count is shown in full-width parentheses, "（2）", for the two seeded members.
        assertTrue(shown, shown.contains("Alice") && shown.contains("Bob") && shown.contains("（2）"));
    }

    @Test
    public void groupDetailShowsTheGroupAndMutesIt() {
        ImTestSupport.signIn("me1");
        ctrip.android.imlib.model.CTChatGroupInfo info = new ctrip.android.imlib.model.CTChatGroupInfo();
        info.setGroupId("g100");
        info.setGroupName("Bali trip");
        info.setMemberCount(2);
        CTChatClient.putGroupInfo(info);
        for (String[] m : new String[][]{{"me1", "Me"}, {"u2", "Bob"}}) {
            CTChatGroupMember member = new CTChatGroupMember();
            member.setGroupId("g100");
            member.setUserId(m[0]);
            member.setNick(m[1]);
            CTChatClient.putGroupMember(member);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ctrip.android.tour.im.ui.GroupDetailActivity.class)
                .putExtra("GID", "g100").putExtra("GIDNAME", "Bali trip");
        Activity activity = Robolectric.buildActivity(ctrip.android.tour.im.ui.GroupDetailActivity.class, intent).setup().get();
        ImTestSupport.idle();
        String shown = ImTestSupport.allText(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bali trip") && shown.contains("（2）"));
        // find returns the view with this id if it is itself a Switch, otherwise the first Switch
        // inside it.
        android.widget.Switch toggle = ImTestSupport.find(activity.findViewById(R.id.chat_group_detail_group_switch), android.widget.Switch.class);
        assertTrue(!toggle.isChecked());
        toggle.setChecked(true);
        ImTestSupport.idle();
        // Turning the switch on stores msgBlock 1 on the signed-in user's member record for
        // "g100".
        assertEquals(1, CTChatClient.getInstance("TL01").getGroupMember("g100", "me1").getMsgBlock());
    }

    @Test
    public void recreatedGroupDetailTakesTheNewNicknameFromTheEditScreen() {
        ImTestSupport.signIn("me1");
        ctrip.android.imlib.model.CTChatGroupInfo info = new ctrip.android.imlib.model.CTChatGroupInfo();
        info.setGroupId("g100");
        info.setGroupName("Bali trip");
        info.setMemberCount(1);
        CTChatClient.putGroupInfo(info);
        CTChatGroupMember member = new CTChatGroupMember();
        member.setGroupId("g100");
        member.setUserId("me1");
        member.setNick("Me");
        CTChatClient.putGroupMember(member);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ctrip.android.tour.im.ui.GroupDetailActivity.class)
                .putExtra("GID", "g100").putExtra("GIDNAME", "Bali trip");
        // recreate() destroys and rebuilds the activity, so the result below reaches the new
        // instance. Its nickname view must still be wired up after recreation.
        Activity activity = Robolectric.buildActivity(ctrip.android.tour.im.ui.GroupDetailActivity.class, intent).setup().recreate().get();
        ImTestSupport.idle();
        // Request code 1 and result code 1 with a "nick_name" extra match what the nickname editor
        // returns on success.
        org.robolectric.Shadows.shadowOf(activity).callOnActivityResult(1, 1, new Intent().putExtra("nick_name", "Captain"));
        ImTestSupport.idle();
        assertEquals("Captain", ((android.widget.TextView) activity.findViewById(R.id.chat_group_detail_nick_name_txt)).getText().toString());
    }

    @Test
    public void groupSettingsHostShowsTheGroupOfItsGidExtra() {
        ImTestSupport.signIn("me1");
        ctrip.android.imlib.model.CTChatGroupInfo info = new ctrip.android.imlib.model.CTChatGroupInfo();
        info.setGroupId("g100");
        info.setGroupName("Bali trip");
        info.setMemberCount(2);
        CTChatClient.putGroupInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ctrip.android.tour.im.activity.CTGroupDetailSetActivity.class).putExtra("GID", "g100");
        Activity activity = Robolectric.buildActivity(ctrip.android.tour.im.activity.CTGroupDetailSetActivity.class, intent).setup().get();
        ImTestSupport.idle();
        // The settings host shows the name and count as "Bali trip(2)", in ASCII parentheses,
        // unlike the full-width form on the detail screen.
        assertTrue(ImTestSupport.allText(activity.getWindow().getDecorView()).contains("Bali trip(2)"));
    }
}
