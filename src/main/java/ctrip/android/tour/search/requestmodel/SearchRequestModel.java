/*
 * Holds the parts of a search request body as plain properties with getters and setters: a
 * free-form head map, a version string and the Client, PoiType, ReturnType and Filtered parts. The
 * class is Serializable, so every part it holds must be serializable as well when an instance is
 * written out.
 */
package ctrip.android.tour.search.requestmodel;

import java.io.Serializable;
import java.util.Map;

/**
 * Body of a search request.
 */
public class SearchRequestModel implements Serializable {
    /**
     * Free-form header entries. Both the map and its values must be serializable for the model to
     * be serialized.
     */
    private Map<String, Object> head;
    private String version;
    private Client client;
    private PoiType poiType;
    private ReturnType returnType;
    private Filtered filtered;

    public Map<String, Object> getHead() {
        return head;
    }

    public void setHead(Map<String, Object> head) {
        this.head = head;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public ReturnType getReturnType() {
        return returnType;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    public Filtered getFiltered() {
        return filtered;
    }

    public void setFiltered(Filtered filtered) {
        this.filtered = filtered;
    }
}
