/*
 * Holds two int values, id and departureCityId, each with a bare getter and setter. Both read 0
 * until set.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;

public class DestinationSearchPidSingleData implements Serializable {
    int id;
    int departureCityId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDepartureCityId() {
        return departureCityId;
    }

    public void setDepartureCityId(int departureCityId) {
        this.departureCityId = departureCityId;
    }

}
