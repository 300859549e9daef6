/*
 * Static helpers shared by the chat tests. signIn sets the same user id in both the login manager
 * and the chat client. idle, await and awaitRequests move the Robolectric main looper forward and
 * poll with a 5 s limit. texts, allText and find walk a view tree depth-first, parent before
 * children.
 */
package ctrip.android.tour.im;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.imlib.CTChatClient;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the chat tests: sign in, wait for okhttp, read the texts a view shows. */
final class ImTestSupport {
    private ImTestSupport() {
    }

    /**
     * Sets the user in CtripLoginManager with nickname "me-" plus the id, e.g. "me-me1", and makes
     * the same id the chat client's current user.
     */
    static void signIn(String userId) {
        UserInfoViewModel user = new UserInfoViewModel();
        user.userID = userId;
        user.nickName = "me-" + userId;
        CtripLoginManager.updateUserModel(user);
        CTChatClient.setCurrentUserId(userId);
    }

    static void idle() {
        // Idles the main looper three times in a row, giving work posted by an earlier pass
        // further chances to run.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 5 s) until the server got at least n requests, then lets the callbacks reach the main looper. */
    static void awaitRequests(MockWebServer server, int n) throws InterruptedException {
        // Polls every 20 ms until n requests have arrived or 5000 ms have passed. A timeout is not
        // reported; the caller's assertions find it.
        long end = System.currentTimeMillis() + 5000;
        while (server.getRequestCount() < n && System.currentTimeMillis() < end) Thread.sleep(20);
        // The extra 150 ms gives the HTTP client's thread time to post its callback before the
        // looper is idled.
        Thread.sleep(150);
        idle();
    }

    /** Waits until the condition holds (up to 5 s), idling the main looper between polls. */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets main-looper callbacks update the views. The method
            // returns true on the first passing check and false once 5 s have gone by.
            idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static String allText(View view) {
        return String.join("\n", texts(view));
    }

    private static void collect(View view, List<String> out) {
        // Keeps only non-empty texts. EditTexts and Buttons are TextViews too, so typed input and
        // button labels are collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is tested first, then its children depth-first. It returns null when no
        // view of the type exists.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
