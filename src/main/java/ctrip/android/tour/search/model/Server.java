package ctrip.android.tour.search.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Server side context of a search answer: the matched POI path and key/value variables.
 */
public class Server implements Serializable {
    private List<Map<String, Object>> poiPath;
    private List<Map<String, Object>> variables;

    public List<Map<String, Object>> getPoiPath() {
        return poiPath;
    }

    public void setPoiPath(List<Map<String, Object>> poiPath) {
        this.poiPath = poiPath;
    }

    public List<Map<String, Object>> getVariables() {
        return variables;
    }

    public void setVariables(List<Map<String, Object>> variables) {
        this.variables = variables;
    }
}
