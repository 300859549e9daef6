/*
 * Static helpers for the independent-travel list: localRefresh locates a block of a given kind in
 * a mixed list, isInSelectedStations matches a name against an array such as stations, and
 * buriedPoint4IndependentTravel builds a trace through setBasicMaidian and sends it with
 * CtripActionLogUtil.logTrace.
 */
package ctrip.android.tour.independentTravel.utils;

import ctrip.android.tour.independentTravel.IndependentTravelFragment;
import ctrip.android.tour.independentTravel.model.PopularProductInfo;
import ctrip.android.tour.independentTravel.model.SearchInfo;
import ctrip.android.tour.independentTravel.model.SpecialSellingInfo;
import ctrip.android.tour.independentTravel.model.TabInfo;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.vacationhome.model.XList;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndependentTravelUtils {

    /**
     * Returns the position of the first element of the class tied to type: SearchInfo, TabInfo,
     * SpecialSellingInfo, PopularProductInfo or XList. A null or empty list, any other type, or no
     * match all give 0, the same as a match at position 0. Example: [SearchInfo, TabInfo, XList]
     * with X_RESOURCE_ITEM gives 2.
     */
    public static int localRefresh(List<Object> mylist, IndependentTravelFragment.ItemType type) {
        int index = 0;
        if (mylist == null || mylist.size() == 0) {
            return index;
        }

        if (type == IndependentTravelFragment.ItemType.LOCATE_SEARCH_ITEM) {
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i) instanceof SearchInfo) {
                    index = i;
                    break;
                }
            }

        } else if (type == IndependentTravelFragment.ItemType.TAB_ITEM) {
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i) instanceof TabInfo) {
                    index = i;
                    break;
                }
            }
        } else if (type == IndependentTravelFragment.ItemType.SPECIAL_SELLING_ITEM) {
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i) instanceof SpecialSellingInfo) {
                    index = i;
                    break;
                }
            }
        } else if (type == IndependentTravelFragment.ItemType.POPULAR_PRODUCT_ITEM) {
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i) instanceof PopularProductInfo) {
                    index = i;
                    break;
                }
            }
        } else if (type == IndependentTravelFragment.ItemType.X_RESOURCE_ITEM) {
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i) instanceof XList) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Puts departure, location and sale city ids and names, fixed page values and the user id into
     * map, replacing any values already under those keys; both arguments must be non-null.
     */
    public static void setBasicMaidian(Map<String, Object> map, CurrentCityModel currentCityModel) {
        map.put("cityid", currentCityModel.getDepartureCityId());
        map.put("cityname", currentCityModel.getDepartureCityName()
        );
        map.put("locatecityid", currentCityModel.getLocationCityId());
        map.put("locatecityname", currentCityModel.getLocationCityName());
        map.put("slcityid", currentCityModel.getSaleCityId());
        map.put("slcityname", currentCityModel.getSaleCityName());
        map.put("pagecode", "10320661776");
        map.put("pagetab", "diy");
        map.put("pagebu", "diy_home");
        map.put("uid", User.getUserID());
    }

    public static final String[] stations = {
            "深圳", "广州", "佛山", "东莞", "江门", "中山", "珠海", "汕头", "惠州"
    };


    /**
     * True only when data equals an element of array exactly, case included; null or empty data
     * returns false before array is read, and otherwise array must be non-null.
     */
    public static boolean isInSelectedStations(String data, String[] array) {
        boolean result = false;
        if (data == null || data.length() == 0) {
            return result;
        }
        for (int i = 0; i < array.length; i++) {
            if (data.equals(array[i])) {
                return true;
            }
        }

        return result;
    }

    /**
     * Nests the basic fields, a fixed tab value and input as kwd under the key data of a second
     * map, then logs it under o_diy_home_rightlist.
     */
    public static void buriedPoint4IndependentTravel(String input, CurrentCityModel currentCityModel) {
        Map<String, Object> map = new HashMap<>();
        setBasicMaidian(map, currentCityModel);
        map.put("tab", "...");
        map.put("kwd", input);
        Map logMap = new HashMap();
        logMap.put("data", map);
        CtripActionLogUtil.logTrace("o_diy_home_rightlist", logMap);
    }

}
