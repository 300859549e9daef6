/*
 * Serializable bean for the place part of a request, copied from a parsed search URL or set field
 * by field.
 */
package ctrip.android.tour.search.requestmodel;

import ctrip.android.tour.search.pojo.SearchURLModel;

import java.io.Serializable;

/**
 * The searched place of a request: the POI id, keyword and POI type of the search URL.
 */
public class PoiType implements Serializable {
    private String poid;
    private String keyword;
    private String poiType;

    public PoiType() {
    }

    /**
     * Copies the three fields once, so later changes to searchURLModel are not seen; the URL
     * model's fields start as "", so a URL without them gives empty strings rather than nulls
     * unless they were set otherwise, and a null argument throws NullPointerException.
     */
    public PoiType(SearchURLModel searchURLModel) {
        this.poid = searchURLModel.poid;
        // The URL's kwd parameter becomes keyword here.
        this.keyword = searchURLModel.kwd;
        this.poiType = searchURLModel.poitype;
    }

    public String getPoid() {
        return poid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }
}
