// Stand-in for the host app's calendar (v2) month tab callback.
package ctrip.base.ui.ctcalendar.v2;

import java.util.Calendar;

public interface CtripCalendarOnMonthSelectedListener {
    void onMonthSelectedListener(Calendar calendar);
}
