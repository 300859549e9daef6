// Stand-in for the host app's calendar (v2) single-date selection callback.
package ctrip.base.ui.ctcalendar.v2;

import java.util.Calendar;

public interface CtripCalendarDateSingleSelectListener {
    void onDateSingleSelected(Calendar calendar);

    void onDateSingleCancleSelected(Calendar calendar);
}
