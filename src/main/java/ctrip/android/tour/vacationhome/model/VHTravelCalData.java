/*
 * Serializable travel calendar data: a list of calendars and the current calendar.
 * HomePagePresenter passes it unchanged from the loader to the view's initTravelCalData.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VHTravelCalData implements Serializable {
    private ArrayList<CalendarsData> calendars;
    private CurrentCalendarData currentCalendar;

    public ArrayList<CalendarsData> getCalendars() { return calendars; }
    public void setCalendars(ArrayList<CalendarsData> calendars) { this.calendars = calendars; }
    public CurrentCalendarData getCurrentCalendar() { return currentCalendar; }
    public void setCurrentCalendar(CurrentCalendarData currentCalendar) { this.currentCalendar = currentCalendar; }
}
