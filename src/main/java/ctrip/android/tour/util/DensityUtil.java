package ctrip.android.tour.util;

import android.content.Context;

import ctrip.android.tour.util.citymanager.CurrentCityManager;

import java.util.Map;

/**
 * Helpers shared by the module's screens: the common fields of a trace.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dp2px(context, dpValue);
    }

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
