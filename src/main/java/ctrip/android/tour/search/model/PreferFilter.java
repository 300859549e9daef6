/*
 * Serializable bean for one preference chip: a filter type, its label, the option keys it applies
 * and whether it is on.
 */
package ctrip.android.tour.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * A preference chip above the list: a filter type with the keys it selects.
 */
public class PreferFilter implements Serializable {
    private String type;
    private String name;
    /**
     * Option keys of the filter named by type; the list may hold several keys, so one chip can
     * select more than one option.
     */
    private List<String> values;
    /**
     * A primitive flag that starts false, so a chip is off until setSelected(true) is called.
     */
    private boolean selected;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
