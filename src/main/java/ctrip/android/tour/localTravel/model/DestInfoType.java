/*
 * Serializable record for one destination entry with an integer ID, a name, a tag and a hasExposed
 * flag. The flag starts false and stays that way until setHasExposed is called or same-package
 * code writes the field.
 */
package ctrip.android.tour.localTravel.model;

import java.io.Serializable;

public class DestInfoType implements Serializable {
    int destID;
    String destName;
    String tag;
    boolean hasExposed;

    public boolean isHasExposed() {
        return hasExposed;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    public int getDestID() {
        return destID;
    }

    public void setDestID(int destID) {
        this.destID = destID;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
