// Stand-in for the host app's calendar cell helper (only its cell model is used).
package ctrip.base.ui.ctcalendar;

import java.util.Calendar;

public class CalendarSelectViewHelper {
    public static class CalendarModel {
        public Calendar calendar;

        public CalendarModel(Calendar calendar) {
            this.calendar = calendar;
        }
    }
}
