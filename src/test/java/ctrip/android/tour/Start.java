package ctrip.android.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.business.schema.CtripSchemaURL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host app (its Application stand-in registers the tour bundle on the Bus) runs, from one of
 * its activities, the job or URL given as -Dstart=… and this prints the screen that opened (or that it closed itself at once),
 * or the host page asked for, and its texts
 * once the replies to its requests have come in: only the texts that the laid-out screen gives room (width and height
 * above 0, inside their parents), as a user sees them; what lies below the screen's height (-Dstart.height) does not print.
 * Then, each under its own heading, the toasts shown and the texts (with room) of the dialogs and pop-up windows still showing.
 * It runs in Robolectric's native graphics mode, so that texts are measured with real fonts (the SDK 35 android-all jar
 * holds the native libraries for Linux on x86-64 and Arm64); the tests keep the default, but for the graphic floor's test, which measures its tags.
 * Not one of the tests: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String what = System.getProperty("start", "tour/vacation_home");
        // A tall screen (-Dstart.height, in dp) lays out a feed's rows below the first frame too, so they print.
        RuntimeEnvironment.setQualifiers("+h" + System.getProperty("start.height", "3000") + "dp");
        // The host calls the Bus from one of its activities: jobs such as tour/vacation_detail start
        // their screen without FLAG_ACTIVITY_NEW_TASK, which only an Activity context allows.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Object answer = what.contains("://")
                ? Bus.callData(host, "tour/handleURL", new CtripSchemaURL(what), Uri.parse(what))
                : Bus.callData(host, what);
        System.out.println("start " + what + " -> answered " + answer);
        idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            idle();
            // A screen that finished itself (a bad product id, an answer that says the product is invalid) is gone.
            if (activity.isFinishing()) {
                System.out.println("screen closed itself: " + screen.getName());
            } else {
                System.out.println("screen opened: " + screen.getName());
                print(activity.getWindow().getDecorView());
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (!toasts.isEmpty()) System.out.println("toasts shown:");
        // A text toast keeps its text in its shadow only (ShadowToast makes it without a view).
        for (Toast toast : toasts) System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            System.out.println("dialog showing: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView());
        }
        // The windows still added to the window manager; a pop-up window's is a sub-window (a panel over its anchor's window).
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            if (type < WindowManager.LayoutParams.FIRST_SUB_WINDOW || type > WindowManager.LayoutParams.LAST_SUB_WINDOW) continue;
            System.out.println("pop-up window showing:");
            print(root);
        }
        for (String url : ctrip.android.view.h5.CtripH5Manager.OPENED_URLS) System.out.println("host H5 page: " + url);
        for (String url : ctrip.android.activity.manager.CtripH5Manager.OPENED_URLS) System.out.println("host H5 page: " + url);
        for (String url : ctrip.foundation.crouter.CTRouter.openedUrls) System.out.println("host page: " + url);
        for (Object call : Bus.ABSENT_CALLS) System.out.println("other bundle asked: " + call);
    }

    /**
     * Waits for the replies for -Dstart.wait milliseconds (default 3000): short sleeps, each followed by moving the main
     * looper's clock on by the same time, so that what a screen posts with a delay runs too.
     */
    private static void idle() throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("start.wait", 3000);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("  shows: " + t);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || texts.size() >= 500) return;
        if (view instanceof TextView && hasRoom(view)) {
            // An empty field shows its hint.
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) texts.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Laid out with width and height above 0 and, through each parent, inside the parent's bounds. */
    private static boolean hasRoom(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }
}
