/*
 * Serializable holder for the id, departure city id and type of the single product matched by a
 * pid search. It is filled only when the search reply lists exactly one product.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;

public class DestinationSearchPidSingleData implements Serializable {
    int id;
    int departureCityId;
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
