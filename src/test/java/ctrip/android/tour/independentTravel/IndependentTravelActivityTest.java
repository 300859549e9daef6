/*
 * Drives the independent-travel activity against a local MockWebServer and checks which tab names
 * reach the screen. setUp points the tour.server property at the mock server, whose dispatcher
 * answers the tab-list path with tabBody when a test has set it and answers everything else with
 * 500. startAndRead launches the activity and pumps the main looper until the server has seen
 * enough requests. It then flattens every visible text into one string that the assertions search.
 */
package ctrip.android.tour.independentTravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DIY (independent travel) home: its modules filled from the server; a failed tab request. */
@RunWith(RobolectricTestRunner.class)
public class IndependentTravelActivityTest {
    private MockWebServer server;
    /**
     * Written by the test thread and read on the server's dispatch thread, hence volatile; null
     * makes the tab-list request fail with 500.
     */
    private volatile String tabBody;
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The dispatcher runs on MockWebServer threads, so the path list is guarded by its
                // own monitor.
                synchronized (paths) { paths.add(request.getPath()); }
                if (request.getPath().contains("/diy/home/tabList") && tabBody != null) return new MockResponse().setBody(tabBody);
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        // Drops the single trailing slash of the base URL, so a URL ending in ':port/' is stored
        // ending in ':port'.
        System.setProperty("tour.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String startAndRead() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndependentTravelActivity.class);
        Activity activity = Robolectric.buildActivity(IndependentTravelActivity.class, intent).setup().get();
        // Polls for at most 5 s, idling the main looper each round so replies posted back to it
        // are applied.
        long end = System.currentTimeMillis() + 5000;
        String shown = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(activity.getWindow().getDecorView());
            // Stops once at least six requests have arrived and, when a tab body was set, its
            // first tab name is on screen; with no body only the request count matters.
            if (server.getRequestCount() >= 6 && (tabBody == null || shown.contains("Island"))) break;
            Thread.sleep(30);
        }
        // A short final wait and idle let replies that arrived after the loop reach the views.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void tabsFromTheServerAreShown() throws Exception {
        tabBody = "{\"TabList\":[{\"Name\":\"Island\"},{\"Name\":\"Europe\"}]}";
        String shown = startAndRead();
        assertTrue(shown, shown.contains("Island") && shown.contains("Europe"));
    }

    @Test
    public void failedTabRequestShowsNoTabs() throws Exception {
        String shown = startAndRead();
        assertTrue(shown, !shown.contains("Island"));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Walks the tree depth first and appends each non-empty TextView text on its own line; hints
     * are not read.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
