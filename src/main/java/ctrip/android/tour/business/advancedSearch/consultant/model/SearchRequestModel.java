/*
 * A serializable request body for the search service. It combines a header map, client data, a POI
 * subject, filters and several boolean switches. Callers set the parts through setters. configHead
 * fills the head map from the shared request-head builder, and until it or setHead runs, head
 * stays null.
 */
package ctrip.android.tour.business.advancedSearch.consultant.model;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.util.JsonHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchRequestModel implements Serializable {
    private static final long serialVersionUID = -6017586400915203919L;

    /**
     * Stays null until configHead or setHead is called.
     */
    private Map<String, Object> head;


    private Client client;

    private PoiType poiType;

    private Filtered filtered;

    private ReturnType returnType;

    private String version;

    /**
     * The boolean switches default to false, so a request sends false for any that are never set.
     */
    private boolean filter;

    private boolean searchProductCount;

    private boolean recommendPrice;

    private boolean updateHotelZone;

    private String searchType;

    /**
     * Separate from Filtered.tab. The two are not kept in step by this class.
     */
    private String tab;

    private boolean crh;

    public Map<String, Object> getHead() {
        return head;
    }

    public void setHead(Map<String, Object> head) {
        this.head = head;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public PoiType getPoiType() {
        return poiType;
    }

    public void setPoiType(PoiType poiType) {
        this.poiType = poiType;
    }

    public Filtered getFiltered() {
        return filtered;
    }

    public void setFiltered(Filtered filtered) {
        this.filtered = filtered;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public boolean isSearchProductCount() {
        return searchProductCount;
    }

    public void setSearchProductCount(boolean searchProductCount) {
        this.searchProductCount = searchProductCount;
    }

    public boolean isRecommendPrice() {
        return recommendPrice;
    }

    public void setRecommendPrice(boolean recommendPrice) {
        this.recommendPrice = recommendPrice;
    }

    public boolean isUpdateHotelZone() {
        return updateHotelZone;
    }

    public void setUpdateHotelZone(boolean updateHotelZone) {
        this.updateHotelZone = updateHotelZone;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public boolean isCrh() {
        return crh;
    }

    public void setCrh(boolean crh) {
        this.crh = crh;
    }


    public void configHead() {
        // Builds the standard request head, turns it into text with toString, and parses that back
        // with JsonHelper into a HashMap. Any head set before is replaced.
        setHead(JsonHelper.parseObject(SOABodyHeadHelper.buildRequestHead(null).toString(), HashMap.class));
    }
}
