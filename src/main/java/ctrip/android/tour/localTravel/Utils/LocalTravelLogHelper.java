package ctrip.android.tour.localTravel.Utils;

import ctrip.android.tour.aroundTravel.utils.AroundTravelLogHelper;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.util.citymanager.CurrentCityManager;

import java.util.Map;

/**
 * Common trace fields of the local travel page: the current cities and its page code.
 */
public class LocalTravelLogHelper {

    public static void addCommonParams(Map<String, Object> map) {
        AroundTravelLogHelper.putCurrentCityInfo(map, CurrentCityManager.getCurrentCityModel());
        map.put("pagecode", TourPageEnum.LocalTravel.getPageCode());
        map.put("pageid", TourPageEnum.LocalTravel.getPageCode());
    }
}
