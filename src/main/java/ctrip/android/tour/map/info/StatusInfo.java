package ctrip.android.tour.map.info;

import java.io.Serializable;

/**
 * Location-sharing status of the signed-in user (IndexStatus).
 */
public class StatusInfo implements Serializable {
    private int lbsStatus;

    public int getLbsStatus() {
        return lbsStatus;
    }

    public void setLbsStatus(int lbsStatus) {
        this.lbsStatus = lbsStatus;
    }
}
