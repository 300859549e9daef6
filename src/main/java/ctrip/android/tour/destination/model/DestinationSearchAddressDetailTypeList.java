/*
 * Serializable pair of tab type id and display text, both strings that stay null until set,
 * accessed through plain getters and setters.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;

public class DestinationSearchAddressDetailTypeList implements Serializable {
    
    String tabTypeId;
    String tabTypeText;
    public String getTabTypeId() {
        return tabTypeId;
    }
    public void setTabTypeId(String tabTypeId) {
        this.tabTypeId = tabTypeId;
    }
    public String getTabTypeText() {
        return tabTypeText;
    }
    public void setTabTypeText(String tabTypeText) {
        this.tabTypeText = tabTypeText;
    }
}
