/*
 * Runs the IM share screens against the in-memory CTChatClient. setUp resets it, signs in "me1"
 * and stores one conversation with friend1 titled "Friend One"; tearDown logs out. start builds
 * NewChatShareActivity with an optional message to forward and lays out its list so that rows
 * exist. rowShowing finds a row by its exact text and clickRow climbs to the row's clickable
 * ancestor. The checks read the confirmation dialog, the started intent, the latest toast,
 * CTChatClient's sent messages and whether the activity is finishing.
 */
package ctrip.android.tour.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.R;
import ctrip.android.tour.im.activity.CTSingleChatActivity;
import ctrip.android.tour.im.ui.BaseChatActivity;
import ctrip.android.tour.im.ui.ChatShareActivity;
import ctrip.android.tour.im.ui.NewChatShareActivity;
import ctrip.business.login.CtripLoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a message (im/ui/NewChatShareActivity): recent conversations listed, the forward confirmed into a single chat; no message to forward. Sharing a page (im/ui/ChatShareActivity) to a picked partner. */
@RunWith(RobolectricTestRunner.class)
public class ChatShareTest {

    @Before
    public void setUp() {
        CTChatClient.reset();
        ImTestSupport.signIn("me1");
        CTConversationInfo conversation = new CTConversationInfo();
        conversation.setPartnerId("friend1");
        conversation.setType("chat");
        conversation.setTitle("Friend One");
        conversation.setLastActivityTime("1000");
        CTChatClient.putConversation(conversation);
    }

    @After
    public void tearDown() {
        CtripLoginManager.logOut();
    }

    private Activity start(CTChatMessage share) {
        // idname matches the user signed in by setUp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewChatShareActivity.class).putExtra("idname", "me1");
        if (share != null) intent.putExtra("share_message", share);
        Activity activity = Robolectric.buildActivity(NewChatShareActivity.class, intent).setup().get();
        // Runs the work posted while the screen was created, so the conversation list has loaded
        // before it is laid out.
        ImTestSupport.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // measure(0, 0) is an unspecified size; the layout then makes the RecyclerView create row
        // views that rowShowing can find.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null if there is none.
     */
    private static View rowShowing(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickRow(View textView) {
        View v = textView;
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void forwardToARecentChatOpensItWithTheMessage() {
        // A text message to "other", not to friend1, so the forward has to change the partner.
        CTChatMessage share = CTChatMessageBuilder.createTextMessage(ConversationType.chat, "other", "look at this");
        Activity activity = start(share);
        View row = rowShowing(activity.getWindow().getDecorView(), "Friend One");
        // On failure the assertion message lists all the text on the screen.
        assertNotNull(ImTestSupport.allText(activity.getWindow().getDecorView()), row);
        clickRow(row);
        ImTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The confirmation dialog names the title of the chosen conversation.
        assertTrue(ImTestSupport.allText(root).contains("是否转发给:Friend One"));
        rowShowing(root, "发送").performClick();
        ImTestSupport.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CTSingleChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("friend1", next.getStringExtra("uid"));
        // The forwarded message travels in the chat_message_share extra, with its text content
        // unchanged.
        CTChatMessage forwarded = next.getParcelableExtra("chat_message_share");
        assertEquals("look at this", ((CTChatTextMessage) forwarded.getContent()).getContent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAMessageTheForwardFailsAndCloses() {
        // With no message to forward, tapping the row shows the failure toast and finishes the
        // screen without a dialog.
        Activity activity = start(null);
        clickRow(rowShowing(activity.getWindow().getDecorView(), "Friend One"));
        assertEquals("消息转发失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShareScreenListsThePartnersAndSendsTheShareToThePickedOne() {
        // friend2 has no title and a newer time, 2000.
        CTConversationInfo friend = new CTConversationInfo();
        friend.setPartnerId("friend2");
        friend.setType("chat");
        friend.setLastActivityTime("2000");
        CTChatClient.putConversation(friend);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatShareActivity.class).putExtra("im_share_title", "Bali 5 days")
                .putExtra("im_share_content", "from 3999").putExtra("im_share_image_url", "http://img/bali.jpg").putExtra("im_share_webpage_url", "http://m/bali");
        Activity activity = Robolectric.buildActivity(ChatShareActivity.class, intent).setup().get();
        ImTestSupport.idle();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.chat_share_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // This screen lists partner ids rather than titles, with the newer friend2 above friend1.
        assertTrue(ImTestSupport.allText(list), ImTestSupport.allText(list).endsWith("\nfriend2\nfriend1"));
        // Position 2 is the row for friend1, as the check on the sent message confirms.
        list.performItemClick(null, 2, 0);
        CTChatMessage sent = CTChatClient.getSentMessages().get(0);
        assertEquals("friend1", sent.getPartnerJId());
        CTChatCardMessage card = (CTChatCardMessage) sent.getContent();
        // The card carries the four intent extras in order: title, content, image URL and click
        // URL.
        assertEquals(java.util.Arrays.asList("Bali 5 days", "from 3999", "http://img/bali.jpg", "http://m/bali"),
                java.util.Arrays.asList(card.getTitle(), card.getContent(), card.getImageUrl(), card.getClickUrl()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void latestConversationsListOpensTheGroupChat() {
        CTConversationInfo group = new CTConversationInfo();
        group.setPartnerId("g100");
        group.setType("groupchat");
        group.setTitle("Bali trip");
        group.setLastActivityTime("2000");
        CTChatClient.putConversation(group);
        Activity activity = Robolectric.buildActivity(ctrip.android.tour.im.ui.LatestActivity.class).setup().get();
        ImTestSupport.idle();
        android.widget.ListView list = ImTestSupport.find(activity.getWindow().getDecorView(), android.widget.ListView.class);
        // Adapter items here are titles, with the newer group conversation at position 0.
        assertEquals("Bali trip", list.getAdapter().getItem(0));
        assertEquals("Friend One", list.getAdapter().getItem(1));
        // Tapping the group opens CTGroupChatActivity with its partner id as gid.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ctrip.android.tour.im.activity.CTGroupChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g100", next.getStringExtra("gid"));
    }

    /** The delete sheet of a message's long-press popup (BaseChatActivity) closes, and the app goes on, when the screen is recreated under it. */
    @Test
    public void deleteSheetOpenWhileTheScreenIsRecreatedCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewChatShareActivity.class).putExtra("idname", "me1");
        ActivityController<NewChatShareActivity> controller = Robolectric.buildActivity(NewChatShareActivity.class, intent).setup();
        // showMessagePopup is private, so reflection calls it with the list as anchor and the
        // message to act on.
        java.lang.reflect.Method popup = BaseChatActivity.class.getDeclaredMethod("showMessagePopup", View.class, CTChatMessage.class, int.class, String.class);
        popup.setAccessible(true);
        CTChatMessage message = CTChatMessageBuilder.createTextMessage(ConversationType.chat, "friend1", "hello");
        popup.invoke(controller.get(), controller.get().findViewById(R.id.recyclerView), message, 0, "");
        java.lang.reflect.Field popupView = BaseChatActivity.class.getDeclaredField("popupView");
        popupView.setAccessible(true);
        ((View) popupView.get(controller.get())).findViewById(R.id.tv_delete).performClick();
        ImTestSupport.idle();
        assertTrue(ImTestSupport.allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("删除该消息将不会出现在你的消息记录中"));
        // The sheet is open while the activity is recreated; afterwards no fragment tagged
        // actionSheet remains, and reaching the assertion means the recreation did not throw.
        controller.recreate();
        ImTestSupport.idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("actionSheet"));
    }
}
