/*
 * Holds a filter item's name and pinyin, both fixed by the constructor, plus its type and group
 * initial, which are filled in later through setters.
 */
package ctrip.android.tour.viewmodel.search;

import java.io.Serializable;

/**
 * A filter item prepared for grouping: name, pinyin, the item's type and its group initial.
 */
public class SearchCityItem implements Serializable {
    private String name;
    private String pinyin;
    private String type;
    private String initial;

    /**
     * Type and initial stay null until their setters run, so any code that groups items must
     * handle a null initial.
     */
    public SearchCityItem(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
