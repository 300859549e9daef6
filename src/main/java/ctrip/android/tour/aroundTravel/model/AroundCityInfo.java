/*
 * A Serializable bean of departure and sale city ids and names plus an internal flag. Each field
 * has one plain getter and setter with no checks, so an unset id reads 0 and an unset name reads
 * null.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;

/** The visitor's city before the around page switched it (cached as "city_info_original_copy"). */
public class AroundCityInfo implements Serializable {
    private int departureCityId;
    private String departureCityName;
    private int saleCityId;
    private String saleCityName;
    private boolean isInternal;

    public int getDepartureCityId() { return departureCityId; }
    public void setDepartureCityId(int departureCityId) { this.departureCityId = departureCityId; }
    public String getDepartureCityName() { return departureCityName; }
    public void setDepartureCityName(String departureCityName) { this.departureCityName = departureCityName; }
    public int getSaleCityId() { return saleCityId; }
    public void setSaleCityId(int saleCityId) { this.saleCityId = saleCityId; }
    public String getSaleCityName() { return saleCityName; }
    public void setSaleCityName(String saleCityName) { this.saleCityName = saleCityName; }
    /**
     * The boolean uses the bean form for a property named internal: isInternal() and
     * setInternal().
     */
    public boolean isInternal() { return isInternal; }
    public void setInternal(boolean isInternal) { this.isInternal = isInternal; }
}
