package ctrip.android.tour.util.citymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrentCityManagerTest {

    @Test
    public void departureCityIsPersistedAndReadBackAfterARestart() throws Exception {
        CurrentCityManager.setCityModel4Departure(116.4, 39.9, 1, "北京", 1, "北京", false);
        // An id of 0 and a null name keep the values set before.
        CurrentCityManager.setCityModel4Departure(116.4, 39.9, 0, null, 0, null, false);

        forgetCityModelInMemory();

        assertEquals(1, CurrentCityManager.getDepartureCityId());
        assertEquals("北京", CurrentCityManager.getDepartureCityName());
        assertEquals(1, CurrentCityManager.getSaleCityId());
        assertFalse(CurrentCityManager.isInternal());
        assertEquals(39.9, CurrentCityManager.getCurrentCityModel().getLatitude(), 0.0);
    }

    /** As after a new start of the app: the next read goes to storage. */
    private static void forgetCityModelInMemory() throws Exception {
        Field field = CurrentCityManager.class.getDeclaredField("commonCityModel");
        field.setAccessible(true);
        field.set(null, null);
    }
}
