/*
 * Single-date calendar listener whose callback ignores every selected date, including null.
 */
package ctrip.android.tour.business.calendar

import ctrip.base.ui.ctcalendar.CtripCalendarViewBase
import java.util.Calendar

internal object SingleSelectNoOpListener : CtripCalendarViewBase.OnCalendarSingleSelectListener {
    override fun onCalendarSingleSelected(date: Calendar?) {
    }
}
