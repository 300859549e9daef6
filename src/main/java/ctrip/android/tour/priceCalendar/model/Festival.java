/*
 * A plain serializable holder of one festival's date and name as strings, both null until they are
 * set.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** A festival day of the calendar reply. */
public class Festival implements Serializable {
    private String festivalDate;
    private String festivalName;

    public String getFestivalDate() { return festivalDate; }
    public void setFestivalDate(String festivalDate) { this.festivalDate = festivalDate; }
    public String getFestivalName() { return festivalName; }
    public void setFestivalName(String festivalName) { this.festivalName = festivalName; }
}
