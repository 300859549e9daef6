/*
 * Serializable block holding TabInfoItem entries and reporting the Tab kind from getType.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 目的地
 */
public class TabInfo implements Serializable {
    /**
     * Null until setList runs; the setter keeps the caller's list itself.
     */
    List<TabInfoItem> list;

    public ViewHolderType getType() {
        return ViewHolderType.Tab;
    }

    public List<TabInfoItem> getList() {
        return list;
    }

    public void setList(List<TabInfoItem> list) {
        this.list = list;
    }
}
