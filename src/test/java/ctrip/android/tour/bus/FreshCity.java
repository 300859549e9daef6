package ctrip.android.tour.bus;

import java.lang.reflect.Field;

import ctrip.android.tour.util.citymanager.CurrentCityManager;

/**
 * CurrentCityManager keeps the city models in static fields, which outlive a test (storage does not):
 * forget them so each test starts from the stored, here default, city (Shanghai, 2).
 */
public final class FreshCity {
    private FreshCity() {
    }

    public static void reset() {
        try {
            for (String name : new String[]{"commonCityModel", "aroundCityModel"}) {
                Field field = CurrentCityManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
