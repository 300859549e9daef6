// Stand-in for the host app's calendar (v2) options (built with Builder).
package ctrip.base.ui.ctcalendar.v2;

import java.util.Calendar;
import java.util.Map;

import ctrip.base.ui.ctcalendar.v2.model.DayConfig;
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel;

public class CtripCalendarOptions {
    public enum CalendarStyle {
        VERTICAL, HORIZONTAL
    }

    public enum DateSelectType {
        SINGLE, DOUBLE
    }

    public enum MonthDisPlayType {
        HORIZONTAL_SCROLL, HORIZONTAL_SCROLL_SUBTITLE
    }

    public Calendar startCalendar;
    public Calendar endCalendar;
    public Calendar selectCalendarStart;
    public Map<String, DayConfig> dayConfigs;
    public Map<String, MonthSubTitleModel> monthTitleConfigs;
    public boolean inland;
    public boolean showVacationIcon;
    public boolean showToday;
    public boolean isFourLines;
    public boolean reverse;
    public CalendarStyle calendarStyle;
    public DateSelectType dateSelectType;
    public MonthDisPlayType monthDisplayType;
    public CtripCalendarDateSingleSelectListener dateSingleSelectListener;
    public CtripCalendarOnMonthSelectedListener monthSelectedListener;

    public static class Builder {
        private final CtripCalendarOptions options = new CtripCalendarOptions();

        public Builder setStartCalendar(Calendar calendar) {
            options.startCalendar = calendar;
            return this;
        }

        public Builder setEndCalendar(Calendar calendar) {
            options.endCalendar = calendar;
            return this;
        }

        public Builder setSelectCalendarStart(Calendar calendar) {
            options.selectCalendarStart = calendar;
            return this;
        }

        public Builder setDayConfigs(Map<String, DayConfig> dayConfigs) {
            options.dayConfigs = dayConfigs;
            return this;
        }

        public Builder setMonthTitleConfigs(Map<String, MonthSubTitleModel> monthTitleConfigs) {
            options.monthTitleConfigs = monthTitleConfigs;
            return this;
        }

        public Builder setInland(boolean inland) {
            options.inland = inland;
            return this;
        }

        public Builder setShowVacationIcon(boolean show) {
            options.showVacationIcon = show;
            return this;
        }

        public Builder setShowToday(boolean show) {
            options.showToday = show;
            return this;
        }

        public Builder setIsFourLines(boolean fourLines) {
            options.isFourLines = fourLines;
            return this;
        }

        public Builder setReverse(boolean reverse) {
            options.reverse = reverse;
            return this;
        }

        public Builder setCalendarStyle(CalendarStyle style) {
            options.calendarStyle = style;
            return this;
        }

        public Builder setDateSelectType(DateSelectType type) {
            options.dateSelectType = type;
            return this;
        }

        public Builder setMonthDisplayType(MonthDisPlayType type) {
            options.monthDisplayType = type;
            return this;
        }

        public Builder setDateSingleSelectListener(CtripCalendarDateSingleSelectListener listener) {
            options.dateSingleSelectListener = listener;
            return this;
        }

        public Builder setCalendarOnMonthSelectedListener(CtripCalendarOnMonthSelectedListener listener) {
            options.monthSelectedListener = listener;
            return this;
        }

        public CtripCalendarOptions build() {
            return options;
        }
    }
}
