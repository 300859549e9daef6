/*
 * Serializable bean for a single filter option, holding its key, label, value, highlight flag and
 * an attached FilterEnum; it only stores and returns values.
 */
package ctrip.android.tour.search.model;

import ctrip.android.tour.search_native.enu.FilterEnum;
import java.io.Serializable;

/**
 * One option of a filter: type is the key sent back, isShowLight 1 when selected.
 */
public class Item implements Serializable {
    private String type;
    private String name;
    private String value;
    /**
     * A plain int, not a boolean, so a value never set reads as 0, which is not the selected value
     * 1.
     */
    private int isShowLight;
    /**
     * Stays null until setFilterEnum is called; nothing in this class derives it from type.
     */
    private FilterEnum filterEnum;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIsShowLight() {
        return isShowLight;
    }

    public void setIsShowLight(int isShowLight) {
        this.isShowLight = isShowLight;
    }

    public FilterEnum getFilterEnum() {
        return filterEnum;
    }

    public void setFilterEnum(FilterEnum filterEnum) {
        this.filterEnum = filterEnum;
    }
}
