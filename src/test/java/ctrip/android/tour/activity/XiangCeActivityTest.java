/*
 * Robolectric tests of the photo album screen against a MockWebServer. Each test queues exactly
 * one reply, starts the activity, and waits for its first request and the main looper to settle.
 * It then checks the grid's photo cells, the add panel and the edit button. The server's address
 * reaches the app through the tour.server system property, which setUp sets before any activity
 * starts.
 */
package ctrip.android.tour.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ctrip.android.tour.R;
import ctrip.android.tour.viewmodel.album.AlbumPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo album (activity/XiangCeActivity + fragment/XiangCeFragment): the album from the server in rows of three; a failed load. */
@RunWith(RobolectricTestRunner.class)
public class XiangCeActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The base URL goes into the property with its trailing slash stripped.
        System.setProperty("tour.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Starts the album screen, then waits up to 5 seconds for the server to record the first
     * request, so a slow start does not make the asserts run on an empty grid.
     */
    private Activity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiangCeActivity.class);
        Activity activity = Robolectric.buildActivity(XiangCeActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (server.getRequestCount() < 1 && System.currentTimeMillis() < end) Thread.sleep(20);
        // A further 200 ms gives the reply time to arrive off the main thread before its results
        // are posted back.
        Thread.sleep(200);
        // Three drains let callbacks that were posted by earlier callbacks run as well.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Counts, depth first, every view whose tag is an AlbumPhoto, which is how photo cells are
     * told apart from row containers; for example, rows holding 3 and 1 tagged cells give 4.
     */
    private static int photoCells(View view) {
        int n = view.getTag() instanceof AlbumPhoto ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += photoCells(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    @Test
    public void albumPhotosAreShownInRowsOfThree() throws Exception {
        // Four photos at three per row make two rows (3 + 1), which the asserts on lay1 check.
        server.enqueue(new MockResponse().setBody("{\"Photos\":[{\"PhotoId\":1,\"Key\":\"k1\"},{\"PhotoId\":2,\"Key\":\"k2\"},"
                + "{\"PhotoId\":3,\"Key\":\"k3\"},{\"PhotoId\":4,\"Key\":\"k4\"}]}"));
        Activity activity = start();
        // The load is a get request, sent with action G in its JSON body.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"Action\":\"G\""));
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.lay1);
        assertEquals(2, grid.getChildCount());
        assertEquals(4, photoCells(grid));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.s).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.xiang_ce_add_layout).getVisibility());
    }

    @Test
    public void editingAnEmptyAlbumEntersEditMode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Photos\":[]}"));
        Activity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xiang_ce_add_layout).getVisibility());
        ViewGroup title = (ViewGroup) activity.findViewById(R.id.title_view);
        // The third child of the title bar is the edit button; tapping it with an empty album
        // opens a dialog, and its agree button is tapped next.
        TextView button = (TextView) title.getChildAt(2);
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgree).performClick();
        // After confirming, the button text switches to 完成, which shows edit mode is on.
        assertEquals("完成", button.getText().toString());
    }

    @Test
    public void failedLoadShowsTheEmptyAlbum() throws Exception {
        // A 500 reply leaves no photo cells, and the add panel shows just as it does for an empty
        // album.
        server.enqueue(new MockResponse().setResponseCode(500));
        Activity activity = start();
        assertEquals(0, photoCells(activity.findViewById(R.id.lay1)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xiang_ce_add_layout).getVisibility());
    }
}
