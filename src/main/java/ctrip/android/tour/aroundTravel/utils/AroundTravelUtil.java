/*
 * Static helpers for the around-travel screens: showing images, storing a count with an optional
 * minus-one, filling tracking parameters from the current city, reading a departure city from a
 * URI, restoring a departure city saved in the cache, and opening search or H5 pages through
 * CtripH5Manager. The count and subtractOne fields are shared mutable state, so getAdjustedCount
 * reads whatever callers last set.
 */
package ctrip.android.tour.aroundTravel.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import ctrip.android.tour.aroundTravel.model.AroundCityInfo;
import ctrip.android.tour.aroundTravel.model.DepartureCityInfo;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.Map;
import java.util.regex.Pattern;

public class AroundTravelUtil {

    public static String defaultCityIdValue = "B";
    public static String defaultCityNameValue = "B";
    public static int count = 0;
    public static boolean subtractOne = false;

    public static void displayWhiteImage(ImageView inImageView, String inImageUrl) {
        CTTourImageLoader.displayImageWithWhiteImg(inImageUrl, inImageView);
    }

    /**
     * With count 5 and subtractOne true this returns 4; with subtractOne false it returns 5.
     */
    public static int getAdjustedCount() {
        return subtractOne ? count - 1 : count;
    }

    /**
     * Does nothing if either argument is null, and the departure city is written under both the
     * cityid and departcityid keys.
     */
    public static void putCityParams(Map<String, Object> hashMap, CurrentCityModel currentCityModel) {
        if (hashMap != null && currentCityModel != null) {
            hashMap.put("cityid", currentCityModel.getDepartureCityId());
            hashMap.put("cityname", currentCityModel.getDepartureCityName());
            hashMap.put("locatecityid", currentCityModel.getLocationCityId());
            hashMap.put("locatecityname", currentCityModel.getLocationCityName());
            hashMap.put("departcityid", currentCityModel.getDepartureCityId());
            hashMap.put("departcityname", currentCityModel.getDepartureCityName());
            hashMap.put("slcityid", currentCityModel.getSaleCityId());
            hashMap.put("slcityname", currentCityModel.getSaleCityName());
            hashMap.put("pagecode", "10320662802");
            hashMap.put("pageid", "10320662802");
            hashMap.put("pagetab", "around");
            hashMap.put("pagebu", "around_home");
        }
    }

    /**
     * Takes the digits before the first dot of the double's string form, so 12.5 gives "12" and
     * 3.0 gives "3"; NaN and Infinity have no dot and give "".
     */
    public static String formatIntegerPart(double d) {
        String str = "" + d;
        return str.contains(".") ? str.substring(0, str.indexOf(".")) : "";
    }

    /**
     * Applies the cached copy as the departure city and then removes the cache entry, so a saved
     * copy is restored only once.
     */
    public static void restoreCityFromCache(Context context) {
        CTTourDBCacheUtil cacheUtil = CTTourDBCacheUtil.Companion.getInstance();
        CurrentCityManager.getCurrentCityModel();
        if (cacheUtil.getAsObject("city_info_original_copy", AroundCityInfo.class) != null) {
            AroundCityInfo aroundCityInfo = (AroundCityInfo) cacheUtil.getAsObject("city_info_original_copy", AroundCityInfo.class);
            if (aroundCityInfo != null) {
                CurrentCityManager.setCityModel4Departure(null, null, aroundCityInfo.getDepartureCityId(), aroundCityInfo.getDepartureCityName(), aroundCityInfo.getSaleCityId(), aroundCityInfo.getSaleCityName(), aroundCityInfo.isInternal());
                cacheUtil.remove("city_info_original_copy");
            }
        }
    }

    /**
     * Fills the result only when both cityid and cityname are non-empty, so "?cityid=2&cityname=X"
     * sets id 2. A null uri or a non-numeric id throws inside the try, and the result comes back
     * empty.
     */
    public static DepartureCityInfo parseDepartureCity(Uri uri) {
        DepartureCityInfo departureCityInfo = new DepartureCityInfo();
        try {
            String cityName = "";
            String cityId = !TextUtils.isEmpty(uri.getQueryParameter("cityid")) ? uri.getQueryParameter("cityid") : cityName;
            if (!TextUtils.isEmpty(uri.getQueryParameter("cityname"))) {
                cityName = uri.getQueryParameter("cityname");
            }
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
                departureCityInfo.setDepartureCityId(Integer.valueOf(cityId));
                departureCityInfo.setDepartureCityName(cityName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return departureCityInfo;
    }

    public static void openAroundSearch(Context context, CurrentCityModel currentCityModel, String categoryId, String keyword) {
        // Only the keyword is URI-encoded; the category id and the city ids are appended exactly
        // as given.
        CtripH5Manager.openUrl(context, "ctrip://wireless/tour_vacation_search?hide=1&searchtype=around&kwd=" + Uri.encode(keyword) + "&issrch=1&curtab=" + categoryId + "&salecity=" + currentCityModel.getSaleCityId() + "&scity=" + currentCityModel.getDepartureCityId(), null);
    }

    public static void openH5Url(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            CtripH5Manager.openUrl(context, url, null);
        }
    }

    /**
     * An optional sign followed by any number of digits matches, so "+12" is true, "1.5" is false
     * and a lone "-" is true; null or empty input is false before the pattern runs.
     */
    public static boolean isNumeric(String str) {
        Pattern compile = Pattern.compile("^[-\\+]?[\\d]*$");
        return !TextUtils.isEmpty(str) && compile.matcher(str).matches();
    }

}
