// Stand-in for the host app's calendar request (built with CalendarSelectExchangeModelBuilder).
package ctrip.base.ui.ctcalendar;

import java.io.Serializable;
import java.util.Calendar;

public class CtripCalendarModel implements Serializable {
    public int calendarType;
    public String bizType;
    public int calendarTheme;
    public int titleBarColor;
    public String mTitleText;
    public Calendar currentDate;
    public Calendar mMinDate;
    public Calendar mMaxDate;
    public Calendar mSelectedDate;
    public int nTotalMonth = 6;
    public int nDelayOffset;
    public int floatingTopPrecent;
    public boolean canChooseSameDayForInterval;
    public boolean isOpenViewCalendar;
    public boolean isUnSelectedClose;
    public boolean showToday;
    public boolean isFourLines;
    public boolean isGMT08;
    public Class calendarFragment;

    public Class getCalendarFragment() {
        return calendarFragment;
    }

    public static class CalendarSelectExchangeModelBuilder {
        private final CtripCalendarModel model = new CtripCalendarModel();

        public CalendarSelectExchangeModelBuilder(int calendarType) {
            model.calendarType = calendarType;
        }

        public CalendarSelectExchangeModelBuilder setBizType(String bizType) {
            model.bizType = bizType;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCalendarTheme(int theme) {
            model.calendarTheme = theme;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setTitleBarColor(int color) {
            model.titleBarColor = color;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmTitleText(String title) {
            model.mTitleText = title;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCurrentDate(Calendar date) {
            model.currentDate = date;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMinDate(Calendar date) {
            model.mMinDate = date;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMaxDate(Calendar date) {
            model.mMaxDate = date;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmSelectedDate(Calendar date) {
            model.mSelectedDate = date;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setnTotalMonth(int months) {
            model.nTotalMonth = months;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setnDelayOffset(int offset) {
            model.nDelayOffset = offset;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setFloatingTopPrecent(int percent) {
            model.floatingTopPrecent = percent;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCanChooseSameDayForInterval(boolean value) {
            model.canChooseSameDayForInterval = value;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsOpenViewCalendar(boolean value) {
            model.isOpenViewCalendar = value;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsUnSelectedClose(boolean value) {
            model.isUnSelectedClose = value;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowToday(boolean value) {
            model.showToday = value;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsFourLines(boolean value) {
            model.isFourLines = value;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setGMT08(boolean value) {
            model.isGMT08 = value;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCalendarFragment(Class fragmentClass) {
            model.calendarFragment = fragmentClass;
            return this;
        }

        public CtripCalendarModel creat() {
            return model;
        }
    }
}
