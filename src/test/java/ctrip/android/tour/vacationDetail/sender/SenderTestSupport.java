/*
 * Polls until a MockWebServer has seen enough requests and a RecordingRenderer enough calls,
 * running the Robolectric main looper each round so posted callbacks are delivered.
 */
package ctrip.android.tour.vacationDetail.sender;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: waits for okhttp callbacks to reach the main looper. */
final class SenderTestSupport {
    static void await(MockWebServer server, int requests, RecordingRenderer r, int calls) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; on timeout it returns without failing,
        // and the caller's assertions catch what is missing.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.getRequestCount() >= requests && r.calls.size() >= calls) break;
            Thread.sleep(20);
        }
        // A last pause and idle let late callbacks arrive, so callers can also see that no extra
        // call came in.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
