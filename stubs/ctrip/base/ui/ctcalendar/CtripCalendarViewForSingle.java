// Stand-in for the host app's single-date calendar fragment (the behaviour is in CtripCalendarViewBase).
package ctrip.base.ui.ctcalendar;

public class CtripCalendarViewForSingle extends CtripCalendarViewBase {
}
