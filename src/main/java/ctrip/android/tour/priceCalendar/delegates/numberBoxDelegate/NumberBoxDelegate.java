/*
 * Every method has a default body, so an implementer overrides only the methods it needs. Each
 * bind or share method forwards to its matching update method, and each update method does
 * nothing. Overriding a bind method bypasses the update call. Overriding an update method also
 * catches calls made through the bind name.
 */
package ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate;

import ctrip.android.tour.priceCalendar.model.CalendarDataInfo;
import ctrip.android.tour.priceCalendar.model.WechatConfig;
import ctrip.android.tour.priceCalendar.model.WechatShareData;
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo;

/**
 * The passenger-number section. NumberBoxDelegateManager calls the bind names; NumberBoxDelegate2
 * implements them, DiyNumberBoxDelegate implements the update names.
 */
public interface NumberBoxDelegate {
    default void bindCalendarData(CalendarDataInfo calendarDataInfo, boolean fromNetwork) {
        updateCalendarData(calendarDataInfo, fromNetwork);
    }

    default void shareToWechat(WechatShareData shareData) {
        updateShareData(shareData);
    }

    default void bindShareConfig(WechatConfig config) {
        updateWechatConfig(config);
    }

    default void bindPriceInfo(PriceInfo priceInfo) {
        updatePriceInfo(priceInfo);
    }

    default void updateCalendarData(CalendarDataInfo calendarDataInfo, boolean fromNetwork) {
    }

    default void updateShareData(WechatShareData shareData) {
    }

    default void updateWechatConfig(WechatConfig config) {
    }

    default void updatePriceInfo(PriceInfo priceInfo) {
    }
}
