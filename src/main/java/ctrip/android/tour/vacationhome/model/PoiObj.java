/*
 * Serializable holder of a poi name and a poi id, both strings that stay null until set.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PoiObj implements Serializable {
    private String poiName;
    private String poiId;

    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }
    public String getPoiId() { return poiId; }
    public void setPoiId(String poiId) { this.poiId = poiId; }
}
