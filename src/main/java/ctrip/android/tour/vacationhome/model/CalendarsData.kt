/*
 * Serializable calendar with id, name, count and a nullable list of per-city CalendarInfoListData
 * entries.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class CalendarsData : Serializable {
    var calendarInfoList :ArrayList<CalendarInfoListData>?= null
    var calendarName :String?= null
    var count :Int?= null
    var calendarId :String?= null
}
