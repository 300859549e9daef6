/*
 * Names the module that sends a tour request. TourGraphQLSender passes a constant's from string to
 * request.from, and TenCitysSender uses TOUR_NATIVE_HOME. Because from is a var, assigning it
 * changes the value for every later request made with that constant.
 */
package ctrip.android.tour.business.sender

enum class TourSenderModuleCode(var from: String) {
    TOUR_NATIVE_HOME("tour_native_home"),//原生首页
    TOUR_NATIVE_GROUP("tour_native_group"),//跟团游
    TOUR_NATIVE_AROUND("tour_native_around"),//周边
    TOUR_NATIVE_SEARCH("our_native_search"),//搜索
    TOUR_NATIVE_DETAIL("tour_native_detail"),//详情
    TOUR_NATIVE_CALENDAR("tour_native_calendar"),//原生日历
    TOUR_NATIVE_MAP("tour_native_map"),//地图
    TOUR_NATIVE_IM("tour_native_im"),//IM
    TOUR_NATIVE_TTD("tour_native_ttd"),//TTD
    TOUR_NATIVE_BUSINESS("tour_native_business"),//业务

    TOUR_CRN_PRICE_CALENDAR("tour_rn_calendar"),//日历报价
    TOUR_CRN_ORDER("tour_rn_order"),//订单
}
