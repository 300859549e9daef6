/*
 * Carries five string fields: filter, name, poiType, poid and yname. Each has a bare getter and
 * setter with no checks.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;

public class DestinationRight implements Serializable {
    String filter;
    String name;
    String poiType;
    /**
     * A String here, while DestinationSearchAddressDetailData keeps its poid as an int, so moving
     * a value between the two needs a conversion.
     */
    String poid;
    String yname;

    public String getYname() {
        return yname;
    }

    public void setYname(String yname) {
        this.yname = yname;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getPoid() {
        return poid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }
}
