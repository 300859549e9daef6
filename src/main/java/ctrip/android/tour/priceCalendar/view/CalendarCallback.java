package ctrip.android.tour.priceCalendar.view;

import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo;

/**
 * Results of PriceCalendarV2Sender for the calendar model. The sender calls onCalendarResult and
 * onPriceResult; PriceCalendarModel implements onDayPriceLoaded and applyPriceInfo.
 */
public interface CalendarCallback {
    void onDayPriceLoaded(String date, PriceCalendarInfo info, boolean diy, boolean allSatisfy);

    void applyPriceInfo(PriceCalendarInfo info, boolean saout);

    default void onCalendarResult(String date, PriceCalendarInfo info, boolean diy, boolean allSatisfy) {
        onDayPriceLoaded(date, info, diy, allSatisfy);
    }

    default void onPriceResult(PriceCalendarInfo info, boolean saout) {
        applyPriceInfo(info, saout);
    }
}
