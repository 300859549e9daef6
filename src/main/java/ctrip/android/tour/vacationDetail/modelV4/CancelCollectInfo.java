/*
 * Wraps one ack string in a serializable bean; it stays null until setAck runs.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class CancelCollectInfo implements Serializable{
    private String ack;

    public String getAck() {
        return ack;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }
}
