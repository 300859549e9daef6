package ctrip.android.tour.viewmodel.search;

import java.io.Serializable;

/**
 * One row of the filter list: the filter item's type as id, its shown name and its group initial.
 */
public class AlphabetItemInfo implements Serializable {
    private String initial;
    private String id;
    private String name;

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
