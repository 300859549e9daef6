/*
 * Builds calendar selection-exchange models tagged with a tour-specific single-schedule calendar
 * type, which is passed to the parent builder's constructor.
 */
package ctrip.android.tour.search_native.ctcalendar;

import ctrip.base.ui.ctcalendar.CtripCalendarModel;

public class TourCalendarSelectExchangeModelBuilder extends CtripCalendarModel.CalendarSelectExchangeModelBuilder{

    public static final int SELECT_SINGLE_SCHEDULE_CALENDAR = 0x2201;

    public TourCalendarSelectExchangeModelBuilder() {
          super(SELECT_SINGLE_SCHEDULE_CALENDAR);
    }
}
