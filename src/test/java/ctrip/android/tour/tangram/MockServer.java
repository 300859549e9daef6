/*
 * Serves canned HTTP replies chosen by path fragment, records every request it receives, and
 * publishes its base URL as the system property tour.server so the code under test sends its
 * requests here. start() must run before that code is used, since it installs the dispatcher and
 * sets the property. Replies may be registered or replaced at any time, even between requests of
 * one test. The dispatcher runs on the server's own thread while tests read and write from the
 * test thread, so both collections are synchronized. The static helpers drive Robolectric's main
 * looper and gather the visible text of a view tree.
 */
package ctrip.android.tour.tangram;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Test support: a MockWebServer that answers by path fragment, set as tour.server, and view/looper helpers. */
public class MockServer {
    public final MockWebServer server = new MockWebServer();
    /**
     * Insertion order decides which reply wins when several fragments match one path: the earliest
     * registered does. Registering a fragment again replaces its reply but keeps its original
     * place.
     */
    private final Map<String, MockResponse> answers = Collections.synchronizedMap(new LinkedHashMap<String, MockResponse>());
    public final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());

    public MockServer start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Iterating a view of a synchronized map needs the map's own lock held by hand, or
                // a concurrent answer() could break the loop.
                synchronized (answers) {
                    for (Map.Entry<String, MockResponse> e : answers.entrySet()) {
                        if (request.getPath().contains(e.getKey())) return e.getValue();
                    }
                }
                // A path that matches no registered fragment gets 404, so a request nobody
                // expected fails visibly.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The URL ends in "/", so the code under test appends its own paths to it.
        System.setProperty("tour.server", server.url("/").toString());
        return this;
    }

    public MockServer answer(String pathPart, String body) {
        answers.put(pathPart, new MockResponse().setBody(body));
        return this;
    }

    public MockServer fail(String pathPart, int code) {
        answers.put(pathPart, new MockResponse().setResponseCode(code));
        return this;
    }

    public RecordedRequest request(String pathPart) {
        synchronized (requests) {
            // Returns the earliest matching request, or null when none arrived yet.
            for (RecordedRequest r : requests) if (r.getPath().contains(pathPart)) return r;
        }
        return null;
    }

    /** Body of the last request whose path contains pathPart. */
    public String lastBody(String pathPart) {
        String body = null;
        synchronized (requests) {
            // Cloning the body buffer leaves the recorded body unread for later callers. Each
            // later match overwrites the earlier one, so the last request's body wins.
            for (RecordedRequest r : requests) if (r.getPath().contains(pathPart)) body = r.getBody().clone().readUtf8();
        }
        return body;
    }

    public int count(String pathPart) {
        int n = 0;
        synchronized (requests) {
            for (RecordedRequest r : requests) if (r.getPath().contains(pathPart)) n++;
        }
        return n;
    }

    public void shutdown() throws Exception {
        server.shutdown();
    }

    /** Idles the main looper until the condition holds (up to 5 s). */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 250 rounds with a 20 ms sleep give about 5 s of wall time for replies from the server
        // thread to reach the main looper.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets replies arrive and the main looper run for the given time (for checks that nothing happens). */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view hides its whole subtree, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
