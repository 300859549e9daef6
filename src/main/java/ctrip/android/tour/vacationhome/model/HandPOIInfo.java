/*
 * Stores the POI id and name plus a top-level id and name as public strings. There are setters
 * such as setPoiId but no getters, so readers use the fields directly.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class HandPOIInfo implements Serializable {
    public String POIID;
    public String POIName;
    public String TopID;
    public String TopName;

    public void setPoiId(String POIID) {
        this.POIID = POIID;
    }

    public void setPoiName(String POIName) {
        this.POIName = POIName;
    }

    public void setTopId(String topID) {
        TopID = topID;
    }

    public void setTopName(String topName) {
        TopName = topName;
    }
}
