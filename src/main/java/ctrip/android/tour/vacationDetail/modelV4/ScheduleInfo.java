/*
 * Plain holder for a product's schedule data: two date lists, an inventory flag and a service time
 * string, each read and written only through its own getter and setter with no checks.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the festival and schedule date lists. Neither list is initialized here, so either may be
 * null when unset. serviceDateTime is kept unparsed.
 */
public class ScheduleInfo implements Serializable {
    List<ScheduleDate> festivalDateList;
    List<ScheduleDate> scheduleDateList;
    /**
     * Defaults to false, so an instance whose setter never ran reports no inventory.
     */
    boolean hasInventory;
    private String serviceDateTime;

    /**
     * Returns the stored list itself rather than a copy, so edits through it change this object;
     * getScheduleDateList behaves the same way.
     */
    public List<ScheduleDate> getFestivalDateList() {
        return festivalDateList;
    }

    public void setFestivalDateList(List<ScheduleDate> festivalDateList) {
        this.festivalDateList = festivalDateList;
    }

    public List<ScheduleDate> getScheduleDateList() {
        return scheduleDateList;
    }

    public void setScheduleDateList(List<ScheduleDate> scheduleDateList) {
        this.scheduleDateList = scheduleDateList;
    }

    public boolean isHasInventory() {
        return hasInventory;
    }

    public void setHasInventory(boolean hasInventory) {
        this.hasInventory = hasInventory;
    }

    public String getServiceDateTime() {
        return serviceDateTime;
    }

    public void setServiceDateTime(String serviceDateTime) {
        this.serviceDateTime = serviceDateTime;
    }
}
