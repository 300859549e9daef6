/*
 * Static helpers and shared static settings for the nearby-travel page. They load images, count
 * tabs from the shared flags, and fill tracking maps with city fields and fixed page identifiers.
 * They also restore the departure city from a cached copy, read a city from a URI, build router
 * URLs that open the search page, and check numeric strings. The page state lives in mutable
 * static fields, so each caller sees the last value written.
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
import ctrip.foundation.crouter.CTRouter;

import java.util.Map;
import java.util.regex.Pattern;

public class AroundTravelUtils {
    public static final String TAG = "SZH";
    /**
     * When true, getShowCount reports one tab fewer than HeadCount.
     */
    public static boolean isShowAround = false;
    public static String abTest = "B";
    public static String destABTest = "B";
    /**
     * Defaults to 0 and is not set here, so getShowCount returns -1 if isShowAround is true before
     * anything assigns it.
     */
    public static int HeadCount;
    public static final String aroundPageCode = "10320662802";

    public static void loadImage(ImageView imageView, String url) {
        CTTourImageLoader.displayImageWithWhiteImg(url, imageView);
    }

    /**
     * 动态计算 tab 个数
     *
     * @return
     */
    public static int getShowCount() {
        // Example: HeadCount 5 with isShowAround true gives 4; with it false the result is 5.
        if (isShowAround) {
            return HeadCount - 1;
        }
        return HeadCount;
    }

    public static void setBasicMaidian(Map<String, Object> repeatBasicFactor, CurrentCityModel cityModel) {
        // Either argument being null leaves the map untouched. Otherwise existing entries under
        // these keys are overwritten.
        if (repeatBasicFactor == null || cityModel == null) return;
        // The departure id and name are written twice, under cityid/cityname and under
        // departcityid/departcityname.
        repeatBasicFactor.put("cityid", cityModel.getDepartureCityId());
        repeatBasicFactor.put("cityname", cityModel.getDepartureCityName());
        repeatBasicFactor.put("locatecityid", cityModel.getLocationCityId());
        repeatBasicFactor.put("locatecityname", cityModel.getLocationCityName());
        repeatBasicFactor.put("departcityid", cityModel.getDepartureCityId());
        repeatBasicFactor.put("departcityname", cityModel.getDepartureCityName());
        repeatBasicFactor.put("slcityid", cityModel.getSaleCityId());
        repeatBasicFactor.put("slcityname", cityModel.getSaleCityName());

        // The same constant fills both pagecode and pageid.
        repeatBasicFactor.put("pagecode", aroundPageCode);
        repeatBasicFactor.put("pageid", aroundPageCode);
        repeatBasicFactor.put("pagetab", "around");
        repeatBasicFactor.put("pagebu", "around_home");
    }

    /**
     * 取数字小数点前的部分，无小数点时返回空串
     */
    public static String double2String(double num) {
        // String concatenation uses Double.toString, which gives text such as "12.7" or "-3.5", so
        // the part before the dot is "12" or "-3". "NaN" and "Infinity" have no dot and give "".
        String s = num + "";
        String ss = "";
        if (s.contains(".")) {
            ss = s.substring(0, s.indexOf("."));
        }
        return ss;
    }

    /**
     * 将缓存数据重置给出发地
     */
    public static void resetOriginalCache(Context context) {
        CTTourDBCacheUtil dbCacheUtil = CTTourDBCacheUtil.Companion.getInstance();
        CurrentCityManager.getCurrentCityModel();
        // The cache entry is read twice, first to test for it and then to use it.
        if (dbCacheUtil.getAsObject("city_info_original_copy", AroundCityInfo.class) != null) {
            AroundCityInfo cityInfo = dbCacheUtil.getAsObject("city_info_original_copy", AroundCityInfo.class);
            if (cityInfo != null) {
                CurrentCityManager.setCityModel4Departure(null, null, cityInfo.getDepartureCityId(),
                        cityInfo.getDepartureCityName(), cityInfo.getSaleCityId(), cityInfo.getSaleCityName(), cityInfo.isInternal(), false);
                // Removing the copy after applying it means a second call finds nothing and leaves
                // the current city unchanged.
                dbCacheUtil.remove("city_info_original_copy");
            }
        }
    }


    /**
     * Always returns a non-null object. Its id and name are set only when both cityid and cityname
     * are non-empty, for example ?cityid=2&cityname=X gives id 2.
     */
    public static DepartureCityInfo parseUri(Uri uri) {
        DepartureCityInfo departureCityInfo = new DepartureCityInfo();
        try {
            String cityidStr = "";
            String citynameStr = "";
            if (!TextUtils.isEmpty(uri.getQueryParameter("cityid")))
                cityidStr = uri.getQueryParameter("cityid");
            if (!TextUtils.isEmpty(uri.getQueryParameter("cityname")))
                citynameStr = uri.getQueryParameter("cityname");
            if (!TextUtils.isEmpty(cityidStr) && !TextUtils.isEmpty(citynameStr)) {
                // A non-numeric cityid throws here before the name is set. The catch then returns
                // the object with neither field filled.
                departureCityInfo.setDepartureCityId(Integer.valueOf(cityidStr));
                departureCityInfo.setDepartureCityName(citynameStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return departureCityInfo;
    }

    /**
     * 跳转 原始路由
     *
     * @param context
     * @param tab
     * @param cityModel
     */
    public static void jumpOriginal(Context context, String tab, CurrentCityModel cityModel) {
        // The tab is inserted without encoding, and a null cityModel throws a
        // NullPointerException.
        String url = "ctrip://wireless/tour_vacation_search" + "?salecity=" + cityModel.getSaleCityId() + "&scity=" + cityModel.getDepartureCityId() + "&searchtype=around&curtab=" + tab + "&kwd=周边";
        CTRouter.openUri(context, url, null);
    }

    /**
     * 跳转 周边搜索
     *
     * @param context
     * @param cityModel
     */
    public static void jump2Search(Context context, CurrentCityModel cityModel, String tab, String poi) {
        // cityModel must be non-null. poi is encoded and tab is appended to the URL as given.
        String url = "ctrip://wireless/tour_vacation_search" + "?hide=1&searchtype=around&kwd=" + Uri.encode(poi) + "&issrch=1&curtab=" + tab + "&salecity=" + cityModel.getSaleCityId() + "&scity=" + cityModel.getDepartureCityId();

        CTRouter.openUri(context, url, null);
    }

    /**
     * 跳转 特定路由
     *
     * @param context
     * @param url
     */
    public static void jumpSpecificUrl(Context context, String url) {
        // A null or empty url is ignored and nothing opens.
        if (!TextUtils.isEmpty(url))
            CTRouter.openUri(context, url, null);
    }

    /**
     * 判断一个字符串是不是全数字组成
     *
     * @param str
     * @return true:字符串是由数字组成 false：字符串不是由数字组成
     */
    public static boolean isNumber(String str) {
        // Allows an optional sign and then zero or more digits, so "+12" matches but "1.5" does
        // not. A lone "-" also matches.
        String reg = "^[-\\+]?[\\d]*$";
        Pattern pattern = Pattern.compile(reg);
        // The isEmpty check runs first, so null and "" return false without reaching the matcher.
        return !TextUtils.isEmpty(str) && pattern.matcher(str).matches();
    }

}
