package ctrip.android.tour.viewmodel.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of the filter list: its initial (or way name) and the rows under it.
 */
public class AlphabetItem implements Serializable {
    private String initial;
    private ArrayList<AlphabetItemInfo> data;

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public ArrayList<AlphabetItemInfo> getData() {
        return data;
    }

    public void setData(ArrayList<AlphabetItemInfo> data) {
        this.data = data;
    }
}
