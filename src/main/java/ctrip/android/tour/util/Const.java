/*
 * Holds the string keys under which tour screens save and read cached data: home page sections,
 * city lists and histories, coupon info, advanced search choices and location. Many fields are
 * public and not final, so other code can reassign them, while the final ones stay fixed.
 */
package ctrip.android.tour.util;

public class Const {
    public static String isChoosedCity  = "isChoosedCity";
    public static String index_guessDataCacheKey = "index_guessDataCacheKey";
    public static String index_cacheNavigationDataKey = "index_cacheNavigationDataKey";
    public static String index_cacheRecommedProductDataKey = "index_cacheRecommedProductDataKey";
    /**
     * The stored key is the string value, not the field name; this field maps to "cityJsonStr".
     * Changing any value here makes data saved under the old value unreachable.
     */
    public static String citylist_cityJsonStrKey = "cityJsonStr";
    public static String citylist_historyCityKey = "historyCity";
    public static String index_cacheBeiJingSaleCacheKey = "index_cacheBeiJingSaleCacheKey";
    public static String index_searchDefaultCopyCacheKey = "index_searchDefaultCopyCacheKey";
    public static String index_searchDefaultCopyCacheKeyFromFloor = "index_searchDefaultCopyCacheKeyFromFloor";
    public static String ViewpagerAnimationFirstTimeStart = "ViewpagerAnimationFirstTimeStart";
    public static String GUESS_KEEP = "GUESS_KEEP";
    public static String im_switch = "im_switch";
    public static String group_travel_init_8_grid = "group_travel_init_8_grid";
    public static String group_travel_initGroupTravelTags = "group_travel_initGroupTravelTags";
    public static String group_travel_initSpecialSell = "group_travel_initSpecialSell";
    public static String group_travel_initAdGrid4 = "group_travel_initAdGrid4";
    public static String group_travel_initThreeKindGroupTravel = "group_travel_initThreeKindGroupTravel";
    public static String group_travel_guess_like = "group_travel_guess_like";
    public static String group_travel_b_guess_like = "group_travel_b_guess_like";
    public static String GUIDE_CACHE = "guideCache";
    public static String latitude = "latitude";
    public static String longitude = "longitude";
    /**
     * Final, so unlike most fields above it cannot be reassigned at runtime.
     */
    public static final String IMVIEW_ABCODE = "180628_vag_imvga";

    public static final String SERVIECE_GURANTEE_SHOWED = "serviceGuarantee";
    public static final String vacation_home_coupon_info = "vacation_home_coupon_info";
    public static final String vacation_sdp_coupon_info = "vacation_sdp_coupon_info";

    public static final String around_travel_push="around_travel_push";
    public static final String around_travel_viewspot="around_travel_viewspot";
    public static final String around_travel_info="around_travel_info";
    public static final String around_travel_push_or_detail="around_travel_push_or_detail";

    //攻略组件的key
    public static final String LOCAL_GUIDE = "local_guide";
    public static final String VISIT_INFO = "visit_info";
    public static final String PRODUCT_DETAIL_PREVIOUS_CITY_NAME = "product_detail_previous_city_name"; //保存上个城市名字
    public static final String PRODUCT_DETAIL_SHOULDTIPS = "product_detail_should_tips";

    /**
     * City histories for abroad and internal cities live under two separate keys, so each list is
     * read and written on its own.
     */
    public static final String history_city_4_abroad = "history_city_4_abroad";
    public static final String history_city_4_internal = "history_city_4_internal";

    //选择的出发日期list
    public static final String ADVANCED_SEARCH_SELECTED_DATE_LIST = "advancedSearchSelectDDateListCache";

    /**
     * These search keys are not final. Reassigning one at runtime changes where later reads and
     * writes go for the whole process.
     */
    public static String ADVANECD_SEARCH_DESTINATION_CACHE = "advancedSearchDestinationCache";
    public static String ADVANECD_SEARCH_MIN_DAY_CACHE = "advancedSearchMinDayCache";
    public static String ADVANECD_SEARCH_MAX_DAY_CACHE = "advancedSearchMaxDayCache";
    public static String ADVANECD_SEARCH_DEPARTURE_DATE_CACHE = "advancedSearchDepartureDateCache";
    /**
     * The value, spelled exactly as written here, is the key that existing entries were stored
     * under. It must stay unchanged so those entries can still be read.
     */
    public static String ADVANECD_SEARCH_START_DATE_YYYYMMDD_Cache = "advancedSearchStartDateYYYYMMDDCahe";
    public static String ADVANECD_SEARCH_BUTTON_TEXT_CACHE = "advancedSearchButtonTextCache";

    public static String CITY_INFO_ORIGINAL_COPY = "city_info_original_copy"; //当前城市信息备份

}
