/*
 * Robolectric tests that build chat side screens from intents, perform one user action, and check
 * the outcome through ShadowActivity results and the group-member records held by CTChatClient.
 * Each test starts after setUp resets the chat client and signs in "me1", and tearDown logs out
 * again. The helpers editNick and pickMember seed data, start the screen, act on it and idle the
 * main looper, so asynchronous saves and loads have landed before the assertions run.
 * RecyclerViews are measured and laid out by hand, because view holders exist only after layout.
 */
package ctrip.android.tour.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.R;
import ctrip.android.tour.im.ui.ShortCutMsgActivity;
import ctrip.android.tour.im.ui.UserEditNickNameActivity;
import ctrip.android.tour.im.ui.VLeaderChatListActivity;
import ctrip.business.login.CtripLoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat side screens: group nickname edit, canned replies, the leader's messages in a group, the user detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatSideScreensTest {

    @Before
    public void setUp() {
        // Cleared first so that members or messages stored by an earlier test cannot satisfy this
        // test's assertions.
        CTChatClient.reset();
        ImTestSupport.signIn("me1");
    }

    @After
    public void tearDown() {
        CtripLoginManager.logOut();
    }

    /**
     * Opens the nickname editor for group "g100" with the current nickname, types the new one and
     * clicks clear_xc_record, which these tests use as the confirm action. The idle lets any
     * posted save or finish run before the caller inspects the result.
     */
    private Activity editNick(String current, String typed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserEditNickNameActivity.class)
                .putExtra("gid", "g100").putExtra("nickname", current);
        Activity activity = Robolectric.buildActivity(UserEditNickNameActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_name_input)).setText(typed);
        activity.findViewById(R.id.clear_xc_record).performClick();
        ImTestSupport.idle();
        return activity;
    }

    @Test
    public void newGroupNicknameIsSavedAndReturned() {
        Activity activity = editNick("OldNick", "NewNick1");
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // The editor reports success with result code 1, not RESULT_OK, and puts the new name in
        // the "nick_name" extra.
        assertEquals(1, shadow.getResultCode());
        assertEquals("NewNick1", shadow.getResultIntent().getStringExtra("nick_name"));
        // The saved nickname is read back from the member record that the client keeps under
        // "TL01", group "g100" and the signed-in user "me1".
        CTChatGroupMember member = CTChatClient.getInstance("TL01").getGroupMember("g100", "me1");
        assertEquals("NewNick1", member.getNick());
    }

    @Test
    public void unchangedNicknameClosesWithoutSaving() {
        Activity activity = editNick("OldNick", "OldNick");
        assertTrue(activity.isFinishing());
        // No record exists after reset, so null here means the editor stored nothing when the text
        // was left unchanged.
        assertNull(CTChatClient.getInstance("TL01").getGroupMember("g100", "me1"));
    }

    @Test
    public void pickedCannedReplyIsReturned() {
        Activity activity = Robolectric.buildActivity(ShortCutMsgActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.short_cut_msg_list);
        // Without this measure and layout the list has no attached holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Adapter position 1 is the second canned reply. Its text is the value expected in the
        // "result" extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("您好(*^__^*)请问有什么可以帮您？", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void leaderMessagesOfTheGroupAreListed() {
        // Stores three group messages: two from leader1 and one from u2. Only the leader's two may
        // appear on the list screen.
        for (String[] m : new String[][]{{"leader1", "Bus leaves at 8"}, {"u2", "ok"}, {"leader1", "Bring passports"}}) {
            CTChatMessage message = CTChatMessageBuilder.createTextMessage(ConversationType.group_chat, "g100", m[1]);
            message.setSenderJId(m[0]);
            CTChatClient.receiveMessage(message);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VLeaderChatListActivity.class)
                .putExtra("gid", "g100").putExtra("vleaderUid", "leader1").putExtra("userName", "Lee").putExtra("avatar", "");
        Activity activity = Robolectric.buildActivity(VLeaderChatListActivity.class, intent).setup().get();
        ImTestSupport.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chat_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String shown = ImTestSupport.allText(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Lee的会话记录") && shown.contains("Bus leaves at 8") && shown.contains("Bring passports"));
        // Incoming lines are shown as "sender: text", so ": ok" targets u2's message, not an "ok"
        // that happens to occur elsewhere in the screen text.
        assertTrue(shown, !shown.contains(": ok"));
    }

    /** setContentView(1677918230) = 0x64030016, the layout the around-travel hot-scenic item shares: its iv_close closes the screen. */
    @Test
    public void userDetailOpensAndItsCloseButtonFinishesIt() {
        Activity activity = Robolectric.buildActivity(ctrip.android.tour.im.ui.UserDetailActivity.class).setup().get();
        android.view.View close = activity.findViewById(R.id.iv_close);
        // isShown plus a positive size shows that the close button was actually laid out and
        // visible, not merely present in the hierarchy.
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Stores three members of "g100", with leader1 in role 1 and the others in role 0. It then
     * opens the mention picker with the input's current text as "remind_oldtext" and clicks Bob.
     * Callers check either the returned pick or a cancelled close.
     */
    private Activity pickMember(String oldText) {
        String[][] people = {{"me1", "Me", "0"}, {"u2", "Bob", "0"}, {"leader1", "Lee", "1"}};
        for (String[] m : people) {
            CTChatGroupMember member = new CTChatGroupMember();
            member.setGroupId("g100");
            member.setUserId(m[0]);
            member.setNick(m[1]);
            member.setUserRole(Integer.parseInt(m[2]));
            CTChatClient.putGroupMember(member);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ctrip.android.tour.im.ui.GroupChooseActivity.class)
                .putExtra("groupname", "g100").putExtra("remind_oldtext", oldText).putExtra("comefrom", "1");
        Activity activity = Robolectric.buildActivity(ctrip.android.tour.im.ui.GroupChooseActivity.class, intent).setup().get();
        ImTestSupport.idle();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.choose_lsitView);
        // leader first, self left out: [Lee, Bob]
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Data rows follow any header views, so the header count plus 1 is the second data row,
        // which is Bob in the order [Lee, Bob].
        int bob = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, bob, bob);
        return activity;
    }

    @Test
    public void mentionPickerListsLeaderFirstWithoutSelfAndReturnsThePick() {
        Activity activity = pickMember("hi ");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("u2", shadowOf(activity).getResultIntent().getStringExtra("SELECT_REMIND_ID"));
        // The mention text comes back as the nickname followed by one space, ready to append to
        // the input.
        assertEquals("Bob ", shadowOf(activity).getResultIntent().getStringExtra("SELECT_TEXT_CONTENT"));
    }

    @Test
    public void alreadyMentionedMemberClosesWithoutResult() {
        // The old text already contains "@Bob ", so picking Bob again closes the screen with
        // RESULT_CANCELED instead of returning a pick.
        Activity activity = pickMember("hi @Bob ");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
