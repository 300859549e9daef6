/*
 * A Serializable switch: the isDisplay flag plus a list of city ids. The ids are boxed Integer
 * values, so a list entry can be null, and comparing one to an int unboxes it.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;
import java.util.List;

/** Weekend-push switch (QConfig value). */
public class PushOrDetail implements Serializable {
    private boolean isDisplay;
    private List<Integer> cityIds;

    public boolean isDisplay() { return isDisplay; }
    public void setDisplay(boolean isDisplay) { this.isDisplay = isDisplay; }
    public List<Integer> getCityIds() { return cityIds; }
    public void setCityIds(List<Integer> cityIds) { this.cityIds = cityIds; }
}
