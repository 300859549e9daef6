/*
 * Robolectric tests of SpareActivity rewarding leader1 in group "g100". The mock server counts
 * every "/GetRewardBalance" call and answers it with balanceBody, or with 500 when that is null.
 * "/SendReward" always succeeds, and any other path gets 500. Taps are real MotionEvents sent
 * through the activity, so they reach whichever view the layout places under the touch point.
 */
package ctrip.android.tour.im;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.tour.R;
import ctrip.android.tour.im.ui.SpareActivity;
import ctrip.business.login.CtripLoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reward screen (im/ui/SpareActivity) for one member: target and balance from the server; a tap on the sheet; each amount tapped on a 320dp screen and the reward's success; the balance request's retries. */
@RunWith(RobolectricTestRunner.class)
public class SpareActivityTest {
    private MockWebServer server;
    /**
     * volatile because the server's dispatcher thread reads it. null makes every balance request
     * fail.
     */
    private volatile String balanceBody;
    /**
     * Atomic because it is incremented on the server's thread and read on the test thread.
     */
    private final AtomicInteger balanceCalls = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        CTChatClient.reset();
        ImTestSupport.signIn("me1");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/GetRewardBalance")) {
                    // Counted before the body check, so failed 500 replies are included in the
                    // count.
                    balanceCalls.incrementAndGet();
                    if (balanceBody != null) return new MockResponse().setBody(balanceBody);
                }
                if (request.getPath().endsWith("/SendReward")) {
                    // A successful reward answer that the screen turns into its success view.
                    return new MockResponse().setBody("{\"IsSuccessful\":true,\"code\":0,\"RiseOrder\":1,\"RankingIndex\":2,\"Balance\":3000}");
                }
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

    private Activity start() {
        // Stores the target's user info, so the screen can show "Lee" as the nickname for uid
        // leader1.
        CTChatUserInfo user = new CTChatUserInfo();
        user.setUserID("leader1");
        user.setNick("Lee");
        CTChatClient.putUserInfo(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpareActivity.class)
                .putExtra("type", 1).putExtra("gid", "g100").putExtra("uid", "leader1").putExtra("RankingIndex", 2);
        return Robolectric.buildActivity(SpareActivity.class, intent).setup().get();
    }

    @Test
    public void targetAndBalanceAreShown() throws Exception {
        balanceBody = "{\"Balance\":450}";
        final Activity activity = start();
        assertEquals("Lee", ((TextView) activity.findViewById(R.id.nick_name)).getText().toString());
        // The balance label is "当前积分:" followed directly by the balance, here 450.
        assertTrue(ImTestSupport.await(() -> "当前积分:450".equals(((TextView) activity.findViewById(R.id.balance_text)).getText().toString())));
    }

    /** A tap on the sheet's blank part (the right end of the user's row) stays on the sheet: the dimmed part under it closes the screen. */
    @Test
    public void tapOnTheSheetsBlankPartLeavesTheScreenOpen() {
        Activity activity = start();
        View row = activity.findViewById(R.id.user_information_layout);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The point is one pixel inside the row's right edge, at mid-height: inside the row's
        // bounds but in its blank part.
        float x = at[0] + row.getWidth() - 1, y = at[1] + row.getHeight() / 2f;
        // A DOWN at time 0 and an UP at 10 ms at the same point make a tap. Sending both through
        // the activity runs normal hit-testing.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ImTestSupport.idle();
        assertFalse(activity.isFinishing());
    }

    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps the centre of the view, found from its position in the window and its size.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ImTestSupport.idle();
    }

    /** On a 320dp screen the five amounts share the row: a finger selects each (its text turns white); a successful reward shows 打赏成功. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void eachAmountIsTappedOnA320dpScreenAndASuccessfulRewardShowsItsWord() throws Exception {
        balanceBody = "{\"Balance\":5000}";
        final Activity activity = start();
        assertTrue(ImTestSupport.await(() -> "当前积分:5000".equals(((TextView) activity.findViewById(R.id.balance_text)).getText().toString())));
        // Taps each of the five amounts in turn. Each must show white text right after its own
        // tap, which proves it was hit on the narrow screen.
        for (int id : new int[]{R.id.amount_100_button, R.id.amount_300_button, R.id.amount_500_button, R.id.amount_1000_button, R.id.amount_2000_button}) {
            TextView amount = activity.findViewById(id);
            tap(activity, amount);
            assertEquals(amount.getText().toString(), activity.getResources().getColor(R.color.white), amount.getCurrentTextColor());
        }
        tap(activity, activity.findViewById(R.id.send_button));
        assertTrue(ImTestSupport.await(() -> activity.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE));
        // The last amount tapped before sending is 2000, and it is returned in the "spare" extra.
        assertEquals(2000, shadowOf(activity).getResultIntent().getIntExtra("spare", 0));
        View success = activity.findViewById(R.id.success_layout);
        assertEquals("打赏成功", ImTestSupport.allText(success));
        // A positive height shows the success text is laid out, not only set.
        assertTrue(ImTestSupport.find(success, TextView.class).getHeight() > 0);
    }

    @Test
    public void failedBalanceRequestIsTriedFourTimesInAll() throws Exception {
        start();
        // The await result is ignored. The sleep and idle that follow give time for any fifth try,
        // so exactly four calls means one first try plus three retries.
        ImTestSupport.await(() -> balanceCalls.get() >= 4);
        Thread.sleep(300);
        ImTestSupport.idle();
        assertEquals(4, balanceCalls.get());
    }
}
