/*
 * Singleton single-date calendar listener whose callback ignores every selected date, null
 * included.
 */
package ctrip.android.tour.vacationhome.component.calendar

import ctrip.base.ui.ctcalendar.CtripCalendarViewBase
import java.util.Calendar

internal object CalendarSingleSelectNoOpListener :
    CtripCalendarViewBase.OnCalendarSingleSelectListener {
    override fun onCalendarSingleSelected(date: Calendar?) {
    }
}
