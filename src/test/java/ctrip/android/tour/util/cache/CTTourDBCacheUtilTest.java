/*
 * Checks the lifetime handling of the tour cache singleton: an entry stored with a one-second
 * lifetime is gone after it, while one stored without a lifetime remains.
 */
package ctrip.android.tour.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CTTourDBCacheUtilTest {

    @Test
    public void valueWithLifetimeExpiresAndValueWithoutLifetimeStays() throws Exception {
        CTTourDBCacheUtil cache = CTTourDBCacheUtil.Companion.getInstance();
        cache.put("short", "1", 1);
        cache.put("kept", "2");
        assertEquals("1", cache.getAsString("short"));

        // The host storage reads the wall clock: let the one-second lifetime pass.
        Thread.sleep(1100);

        assertNull(cache.getAsString("short"));
        // An expired entry reads as missing, so the int getter falls back to the given default 7.
        assertEquals(7, cache.getAsInt("short", 7));
        assertEquals("2", cache.getAsString("kept"));
    }
}
