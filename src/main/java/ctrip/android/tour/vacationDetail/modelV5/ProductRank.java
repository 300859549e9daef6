package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;

/**
 * Product ranking portal entry.
 */
public class ProductRank implements Serializable {
    /**
     * Holds the fields of one ranking entry: a destination name and id, two type codes and a start
     * city id, all stored as given.
     */
    private String dest;
    private int destId;
    /**
     * patternType and poiType are plain ints with no named constants here, so their meaning
     * depends on whatever sets them; both read 0 when unset.
     */
    private int patternType;
    private int poiType;
    private int startCityId;

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public int getDestId() {
        return destId;
    }

    public void setDestId(int destId) {
        this.destId = destId;
    }

    public int getPatternType() {
        return patternType;
    }

    public void setPatternType(int patternType) {
        this.patternType = patternType;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }

    public int getStartCityId() {
        return startCityId;
    }

    public void setStartCityId(int startCityId) {
        this.startCityId = startCityId;
    }

}
