/*
 * Serializable holder of one calendar's name, id and a nullable count.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class CurrentCalendarData : Serializable {
    var calendarName: String? = null
    var calendarId: String? = null
    var count: Int? = null
}
