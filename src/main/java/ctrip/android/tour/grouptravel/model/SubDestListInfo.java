/*
 * A key/value string pair naming one sub-destination under a DestinationListInfo; a plain
 * Serializable bean in which each setter stores its value as given.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;

/**
 * Sub-destination of an 8-grid destination.
 */
public class SubDestListInfo implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
