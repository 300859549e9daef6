/*
 * Serializable result of a pid search. When exactly one product matched, single holds that
 * product's details and pId stays unset. Otherwise pId holds the searched pid and single is null.
 * The sender shown always sets buType to null.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;

public class DestinationSearchPidData implements Serializable {
    String pId;
    String buType;
    DestinationSearchPidSingleData single;
    public String getpId() {
        return pId;
    }
    public void setpId(String pId) {
        this.pId = pId;
    }
    public DestinationSearchPidSingleData getSingle() {
        return single;
    }
    public void setSingle(DestinationSearchPidSingleData single) {
        this.single = single;
    }
    public String getBuType() {
        return buType;
    }
    public void setBuType(String buType) {
        this.buType = buType;
    }
}
