/*
 * Serializable pair of a short filter type and the options chosen for it; Filtered keeps a list of
 * these and reads both fields for its checks, its URL string and its labels.
 */
package ctrip.android.tour.search.requestmodel;

import java.io.Serializable;
import java.util.List;

/**
 * The selected options of one filter; type is the filter's short type (FilterEnum.getShortType).
 */
public class ParameterFiltered implements Serializable {
    private String type;
    private List<ParameterItem> items;

    public ParameterFiltered() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show here; Filtered
     * treats a null or empty items list as nothing selected.
     */
    public ParameterFiltered(String type, List<ParameterItem> items) {
        this.type = type;
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ParameterItem> getItems() {
        return items;
    }

    public void setItems(List<ParameterItem> items) {
        this.items = items;
    }
}
