/*
 * Checks the per-key double-click guard against Robolectric's emulated clock: a click inside the
 * window is rejected, other keys are counted apart, and only an accepted click starts a new
 * window.
 */
package ctrip.android.tour.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class FastDoubleClickUtilTest {

    @Test
    public void secondClickWithinTheWindowIsFastPerKey() {
        FastDoubleClickUtil util = FastDoubleClickUtil.INSTANCE;
        // The map sits on a shared singleton, so it is cleared to keep clicks from earlier tests
        // out of the first check.
        util.getClickTimeMap().clear();
        assertFalse(util.isFastDoubleClick("test_key_a", 1000));
        // The emulated clock moves 600 ms without sleeping; 600 is under the 1000 ms window, so
        // the next click is fast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertTrue(util.isFastDoubleClick("test_key_a", 1000));
        assertFalse(util.isFastDoubleClick("test_key_b", 1000));
        // The rejected click did not restart the window: 1000 ms after the first click is free again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        assertFalse(util.isFastDoubleClick("test_key_a", 1000));
        // The click accepted at 1000 ms opened a fresh window, so a repeat at the same instant is
        // fast again.
        assertTrue(util.isFastDoubleClick("test_key_a", 1000));
    }
}
