/*
 * Serializable holder of one tag pair, an int key and a string value, each read and written
 * through plain getters and setters.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AggregatedTagsInfo implements Serializable {
    private int key;
    private String value;

    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
