/*
 * Wraps a list of untyped flight items; because the elements are Object, readers must cast each
 * one, and the list is null until set.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;
import java.util.List;

/**
 * Flight node of the timing response.
 */
public class FlightInfo implements Serializable {
    private List<Object> flightInfoItems;

    public List<Object> getFlightInfoItems() {
        return flightInfoItems;
    }

    public void setFlightInfoItems(List<Object> flightInfoItems) {
        this.flightInfoItems = flightInfoItems;
    }

}
