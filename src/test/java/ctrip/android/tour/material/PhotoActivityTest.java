/*
 * Drives the visa photo screen under Robolectric against a local MockWebServer, whose base URL
 * reaches the app through the tour.server system property. Each test queues canned list replies
 * first. Then start() launches the screen for one order, passenger and item, and waits for the
 * list request before the test checks which of the grid, the empty page or the error page is
 * shown. In the retry test a failure is queued ahead of a good reply, so the retried request is
 * the one that gets the list.
 */
package ctrip.android.tour.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.tour.R;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.android.tour.material.model.VisaPhotoParms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visa photo upload (material/PhotoActivity + MaterialFragment): the photo list from the server, and the list request's failure. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("tour.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Activity start() throws Exception {
        VisaPhotoParms param = new VisaPhotoParms();
        param.orderid = "1001";
        param.passid = "P1";
        param.stuffid = "S1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("param", param);
        Activity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // Polls for up to five seconds until the list request reaches the server. The later sleep
        // and three idle passes let the reply's callback run on the main looper before any view is
        // read.
        long end = System.currentTimeMillis() + 5000;
        while (server.getRequestCount() < 1 && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(200);
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void remotePhotosFromTheServerAreListed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"RemoteList\":[{\"ArchiveItemId\":1,\"PhotoId\":11,\"FileName\":\"a.jpg\"},"
                + "{\"ArchiveItemId\":2,\"PhotoId\":12,\"FileName\":\"b.jpg\"}],\"LocalList\":[]}"));
        Activity activity = start();
        // takeRequest returns the first recorded request, the list request, and its JSON body must
        // carry the passenger id that start() set.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"PassId\":\"P1\""));
        GridView grid = (GridView) activity.findViewById(R.id.visa_photo_grid_image_gv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.visa_photo_empty_pg).getVisibility());
        // This checks for at least two items, not an exact count. The first item must be the first
        // remote photo, a.jpg.
        assertTrue(grid.getAdapter().getCount() >= 2);
        assertEquals("a.jpg", ((ctrip.android.tour.material.model.PhotoItem) grid.getAdapter().getItem(0)).getFileName());
    }

    @Test
    public void emptyListShowsTheEmptyPage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"RemoteList\":[],\"LocalList\":[]}"));
        Activity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.visa_photo_empty_pg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.visa_photo_grid_image_gv).getVisibility());
    }

    @Test
    public void failedListRequestShowsTheErrorPageWhoseRetryLoadsAgain() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // Replies are served in queue order: the 500 answers the first load, and this list answers
        // the retry.
        server.enqueue(new MockResponse().setBody("{\"RemoteList\":[{\"ArchiveItemId\":1,\"FileName\":\"a.jpg\"}],\"LocalList\":[]}"));
        Activity activity = start();
        CtripLoadingLayout loading = (CtripLoadingLayout) activity.findViewById(R.id.loadLayout);
        assertTrue(loading.isShowingError());
        // The last child of the loading layout is clicked as the retry control.
        loading.getChildAt(loading.getChildCount() - 1).performClick();
        // Waits up to five seconds for the second request, the retry, and then idles once so its
        // reply can switch the screen to the grid.
        long end = System.currentTimeMillis() + 5000;
        while (server.getRequestCount() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.visa_photo_grid_image_gv).getVisibility());
    }
}
