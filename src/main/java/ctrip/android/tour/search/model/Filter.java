package ctrip.android.tour.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * One filter of a search answer (type is a FilterEnum type name) with its options.
 */
public class Filter implements Serializable {
    private String type;
    private String name;
    private List<Item> items;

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

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
