/*
 * A serializable record of a sequence number and two link strings. The public fields can be read
 * and written directly or through the matching getters and setters.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class WaveLine implements Serializable {
    /**
     * Stays 0 unless set, because int fields default to zero.
     */
    public int Sequence;
    public String AppLink;
    public String AppUrl;

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getAppLink() {
        return AppLink;
    }

    public void setAppLink(String appLink) {
        AppLink = appLink;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }
}
