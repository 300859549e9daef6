/*
 * A Serializable pair of departure city id and name. An id that was never set reads 0 and a name
 * reads null.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;

/** Departure city handed to the around-travel page as its "param" extra. */
public class DepartureCityInfo implements Serializable {
    private int departureCityId;
    private String departureCityName;

    public int getDepartureCityId() { return departureCityId; }
    public void setDepartureCityId(int departureCityId) { this.departureCityId = departureCityId; }
    public String getDepartureCityName() { return departureCityName; }
    public void setDepartureCityName(String departureCityName) { this.departureCityName = departureCityName; }
}
