package ctrip.android.tour.util;

import ctrip.android.tour.util.citymanager.CurrentCityManager;

import java.util.Map;

/**
 * Helpers shared by the module's screens: the common fields of a trace.
 */
public class DensityUtil {
    /**
     * Adds the current departure and sale city to a trace's fields.
     */
    public static void addCommonParams(Map<String, Object> map, AppPrefs prefs) {
        map.put("cityid", CurrentCityManager.getDepartureCityId());
        map.put("cityname", CurrentCityManager.getDepartureCityName());
        map.put("salecityid", CurrentCityManager.getSaleCityId());
        map.put("salecityname", CurrentCityManager.getSaleCityName());
    }
}
