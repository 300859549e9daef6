/*
 * Fills the three EditTexts of TangramTestActivity and taps enter, then reads the latest toast or
 * the next started activity. The tests show that the fields are checked in order and that the
 * launcher remembers the last accepted values.
 */
package ctrip.android.tour.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.tour.R;
import ctrip.android.tour.tangram.test.TangramTestActivity;
import ctrip.android.tour.tangram.ui.TangramActivity;

/** The developer launcher: its checks of saleChannelId, departureCityId and pageId, and the page it opens. */
@RunWith(RobolectricTestRunner.class)
public class TangramTestActivityTest {

    /**
     * Sets all three fields, then taps; returns the same activity so a test can fill it again.
     */
    private static TangramTestActivity fill(TangramTestActivity activity, String channel, String city, String page) {
        ((EditText) activity.findViewById(R.id.saleChannelIdEt)).setText(channel);
        ((EditText) activity.findViewById(R.id.departureCityIdEt)).setText(city);
        ((EditText) activity.findViewById(R.id.pageIdEt)).setText(page);
        activity.findViewById(R.id.enterBtn).performClick();
        return activity;
    }

    private static TangramTestActivity launcher() {
        return Robolectric.buildActivity(TangramTestActivity.class).setup().get();
    }

    @Test
    public void eachFieldIsCheckedInTurnAndNothingOpensOnAFailedCheck() {
        TangramTestActivity activity = launcher();
        // Channel "abc" fails first, and its toast is the one shown even though the city is bad
        // too, so checks stop at the first failing field.
        fill(activity, "abc", "x", "");
        assertEquals("saleChannelId必须是数字", ShadowToast.getTextOfLatestToast());
        // "2.5" is refused, so departureCityId must be a whole number.
        fill(activity, "5", "2.5", "");
        assertEquals("departureCityId必须是数字", ShadowToast.getTextOfLatestToast());
        // A pageId of spaces counts as empty.
        fill(activity, "5", "2", "   ");
        assertEquals("pageId不可为空", ShadowToast.getTextOfLatestToast());
        // None of the three failed attempts started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void validFieldsOpenThePageAndArePrefilledNextTime() {
        // Spaces around the values are trimmed, and a negative city id is accepted.
        TangramTestActivity activity = fill(launcher(), " 5 ", "-2", " 1234 ");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TangramActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("saleChannelId", 0));
        assertEquals(-2, next.getIntExtra("departureCityId", 0));
        assertEquals("1234", next.getStringExtra("pageId"));

        // A new launcher shows the trimmed values of the last accepted entry, so they are kept
        // beyond the first activity instance.
        TangramTestActivity again = launcher();
        assertEquals("5", ((EditText) again.findViewById(R.id.saleChannelIdEt)).getText().toString());
        assertEquals("-2", ((EditText) again.findViewById(R.id.departureCityIdEt)).getText().toString());
        assertEquals("1234", ((EditText) again.findViewById(R.id.pageIdEt)).getText().toString());
    }
}
