/*
 * Lists the results a price-calendar request can deliver as pairs: an abstract handler for each
 * result and a default method that forwards its arguments, unchanged and in the same order, to
 * that handler. An implementer writes only the abstract methods, and a caller reaches the same
 * code through either name. The refreshing flag is passed through as given and is not read here.
 * Two defaults, onError and onRequestFailed, share one handler.
 */
package ctrip.android.tour.priceCalendar.view;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import ctrip.android.tour.priceCalendar.model.CalendarDataInfo;
import ctrip.android.tour.priceCalendar.model.Error;
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo;
import ctrip.android.tour.priceCalendar.model.TourInfo;
import ctrip.android.tour.priceCalendar.model.WechatConfig;
import ctrip.android.tour.priceCalendar.model.WechatShareData;
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;
import ctrip.android.tour.vacationDetail.modelV4.XRecommend;

/**
 * Results of the price-calendar senders. The senders call the first name of each pair; the
 * presenter implements the second (the "Fetched" names).
 */
public interface PriceCalendarCallback {
    void onCalendarDataFetched(CalendarDataInfo calendarDataInfo, boolean refreshing);

    void onPriceInfoFetched(PriceInfo priceInfo, boolean refreshing);

    /**
     * Receives both onError and onRequestFailed calls, so the implementer cannot tell which of the
     * two names the caller used.
     */
    void onErrorOccurred(Error error);

    void onOrderSubmitted(String orderInfo, boolean refreshing);

    void onProductIdsFetched(List<Integer> productIds, boolean refreshing);

    void onTourInfoFetched(ArrayList<TourInfo> tourInfoList, boolean refreshing);

    void onWechatConfigFetched(WechatConfig wechatConfig, boolean refreshing);

    void onWechatShareDataFetched(WechatShareData wechatShareData, boolean refreshing);

    /**
     * Gets the six values in the order onRecommendResult received them: recommend, success,
     * adultCount, childCount, error, refreshing.
     */
    void onRecommendFetched(XRecommend recommend, String success, int adultCount,
                            int childCount, String error, boolean refreshing);

    void onPriceCalendarInfoFetched(PriceCalendarInfo priceCalendarInfo, boolean refreshing);

    void onYearMonthMapFetched(TreeMap<String, PriceCalendarInfo> yearMonthMap, boolean refreshing);

    void onPromotionFetched(ClassifyPromotionInfo promotionInfo, boolean refreshing);

    void onImEntryFetched(IMEntryInfo imEntryInfo, boolean refreshing);

    default void onCalendarData(CalendarDataInfo calendarDataInfo, boolean refreshing) {
        onCalendarDataFetched(calendarDataInfo, refreshing);
    }

    default void onPriceInfo(PriceInfo priceInfo, boolean refreshing) {
        onPriceInfoFetched(priceInfo, refreshing);
    }

    /**
     * Forwards to the same handler as onRequestFailed just below.
     */
    default void onError(Error error) {
        onErrorOccurred(error);
    }

    /**
     * Has the same body as onError; both end in onErrorOccurred.
     */
    default void onRequestFailed(Error error) {
        onErrorOccurred(error);
    }

    default void onOrderCreated(String orderInfo, boolean refreshing) {
        onOrderSubmitted(orderInfo, refreshing);
    }

    default void onProductIds(List<Integer> productIds, boolean refreshing) {
        onProductIdsFetched(productIds, refreshing);
    }

    default void onTourInfoList(ArrayList<TourInfo> tourInfoList, boolean refreshing) {
        onTourInfoFetched(tourInfoList, refreshing);
    }

    default void onWechatConfigResult(WechatConfig wechatConfig, boolean refreshing) {
        onWechatConfigFetched(wechatConfig, refreshing);
    }

    default void onWechatShareResult(WechatShareData wechatShareData, boolean refreshing) {
        onWechatShareDataFetched(wechatShareData, refreshing);
    }

    default void onRecommendResult(XRecommend recommend, String success, int adultCount,
                                   int childCount, String error, boolean refreshing) {
        onRecommendFetched(recommend, success, adultCount, childCount, error, refreshing);
    }

    /**
     * CalendarCallback also declares a default onPriceResult(PriceCalendarInfo, boolean). A class
     * implementing both interfaces inherits two clashing defaults, and Java then requires it to
     * override onPriceResult itself.
     */
    default void onPriceResult(PriceCalendarInfo priceCalendarInfo, boolean refreshing) {
        onPriceCalendarInfoFetched(priceCalendarInfo, refreshing);
    }

    /**
     * A whole map of PriceCalendarInfo keyed by String goes to onYearMonthMapFetched, unlike
     * onPriceResult, which forwards a single PriceCalendarInfo.
     */
    default void onPriceCalendarLoaded(TreeMap<String, PriceCalendarInfo> yearMonthMap, boolean refreshing) {
        onYearMonthMapFetched(yearMonthMap, refreshing);
    }

    /**
     * Despite its name, this method only forwards the promotion info to onPromotionFetched.
     */
    default void updateCoupons(ClassifyPromotionInfo promotionInfo, boolean refreshing) {
        onPromotionFetched(promotionInfo, refreshing);
    }

    default void onIMEntryInfoLoaded(IMEntryInfo imEntryInfo, boolean refreshing) {
        onImEntryFetched(imEntryInfo, refreshing);
    }
}
