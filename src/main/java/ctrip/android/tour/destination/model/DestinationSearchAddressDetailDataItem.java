/*
 * Serializable holder for one filter entry: a title, a type string and an integer key that reads 0
 * until set. The fields are package-private, so code in the same package can assign them without
 * the setters.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;

public class DestinationSearchAddressDetailDataItem implements Serializable {
    
    String filterTitle;
    String filterType;
    int filterKey;
    public String getFilterTitle() {
        return filterTitle;
    }
    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }
    public String getFilterType() {
        return filterType;
    }
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
    public int getFilterKey() {
        return filterKey;
    }
    public void setFilterKey(int filterKey) {
        this.filterKey = filterKey;
    }
}
