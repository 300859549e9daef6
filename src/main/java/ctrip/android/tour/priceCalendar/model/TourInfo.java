/*
 * Pairs a resource id with its list of ScheduleInfo days. The list is stored by reference and is
 * null until set, so code that iterates it must guard against null.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;
import java.util.List;

/** Schedule of one tour resource (ProductScheduleTourInfo reply). */
public class TourInfo implements Serializable {
    private int resourceID;
    private List<ScheduleInfo> scheduleInfoList;

    public int getResourceID() { return resourceID; }
    public void setResourceID(int resourceID) { this.resourceID = resourceID; }
    public List<ScheduleInfo> getScheduleInfoList() { return scheduleInfoList; }
    public void setScheduleInfoList(List<ScheduleInfo> scheduleInfoList) { this.scheduleInfoList = scheduleInfoList; }
}
