/*
 * Pairs a pId string and a buType string with one nested DestinationSearchPidSingleData, which
 * holds an int id and a departure city value.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;

public class DestinationSearchPidData implements Serializable {
    String pId;
    DestinationSearchPidSingleData single;
    String buType;
    /**
     * The accessor names keep the lowercase p of pId, giving getpId and setpId.
     */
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
