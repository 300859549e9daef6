/*
 * Describes one filter option with a title string, a type string and an int key.
 * DestinationSearchAddressDetailData holds lists of these for its filter and preferred filter
 * lists.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;

public class DestinationSearchAddressDetailDataItem implements Serializable {
    String filterTitle;
    String filterType;
    /**
     * As a primitive int, an unset key reads as 0.
     */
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
