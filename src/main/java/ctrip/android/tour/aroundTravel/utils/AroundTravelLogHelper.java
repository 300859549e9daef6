/*
 * Static helper that fills trace maps. init stores the page code from a TourBaseActivity, and
 * putCurrentCityInfo copies six city fields plus that code into a map. pageCode is one static
 * value shared by every caller, so the most recent init from a TourBaseActivity wins, and it
 * starts empty.
 */
package ctrip.android.tour.aroundTravel.utils;

import android.app.Activity;

import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.util.citymanager.CurrentCityModel;

import java.util.Map;

/**
 * Common trace fields of the travel home pages: the page code of the page that called init, and
 * the current departure, location and sale city.
 */
public class AroundTravelLogHelper {
    private static String pageCode = "";

    public static void init(Activity activity) {
        // Any other activity leaves the earlier page code in place.
        if (activity instanceof TourBaseActivity) {
            pageCode = ((TourBaseActivity) activity).getCode();
        }
    }

    public static void putCurrentCityInfo(Map<String, Object> map, CurrentCityModel currentCityModel) {
        // A null map or null city model writes nothing.
        if (map != null && currentCityModel != null) {
            map.put("cityid", currentCityModel.getDepartureCityId());
            map.put("cityname", currentCityModel.getDepartureCityName());
            map.put("locatecityid", currentCityModel.getLocationCityId());
            map.put("locatecityname", currentCityModel.getLocationCityName());
            map.put("slcityid", currentCityModel.getSaleCityId());
            map.put("slcityname", currentCityModel.getSaleCityName());
            map.put("pagecode", pageCode);
            // The same page code goes under both pagecode and pageid.
            map.put("pageid", pageCode);
        }
    }

    public static void addCommonParams(Map<String, Object> map, CurrentCityModel currentCityModel) {
        // This only forwards to putCurrentCityInfo, so it writes the same eight keys.
        putCurrentCityInfo(map, currentCityModel);
    }
}
