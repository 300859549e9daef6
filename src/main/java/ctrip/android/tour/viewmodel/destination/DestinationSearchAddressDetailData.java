/*
 * Describes one search address result: an int poid and a string poids, a parent poid, display
 * names, a search type, an upper name, and lists for filters, preferred filters and tab types.
 * Most accessors pass values through unchanged. getDisplayName is the exception, because it
 * prefers displayNameV2 over displayName.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationSearchAddressDetailData implements Serializable {
    /**
     * Reads 0 when unset. The string poids is a separate field, and nothing keeps the two
     * consistent.
     */
    int poid;
    String poids;
    String displayName;
    String searchType;
    ArrayList<DestinationSearchAddressDetailDataItem> filterList;
    ArrayList<DestinationSearchAddressDetailDataItem> preferFilterList;
    ArrayList<DestinationSearchAddressDetailTypeList> tabTypeList;
    int parentPoid;
    private String upperName;
    /**
     * Takes priority in getDisplayName whenever it is non-null, even when it is an empty string.
     */
    String displayNameV2;

    public int getPoid() {
        return poid;
    }

    public void setPoid(int poid) {
        this.poid = poid;
    }

    public String getPoids() {
        return poids;
    }

    public void setPoids(String poids) {
        this.poids = poids;
    }

    /**
     * With displayName "A" and displayNameV2 "B" this returns "B". With displayNameV2 null it
     * returns "A". An empty displayNameV2 still wins, so the result can be empty while displayName
     * holds text.
     */
    public String getDisplayName() {
        if (displayNameV2 != null) {
            return displayNameV2;
        }
        return displayName;
    }

    /**
     * Has no visible effect on getDisplayName while displayNameV2 is non-null.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public ArrayList<DestinationSearchAddressDetailDataItem> getFilterList() {
        return filterList;
    }

    public void setFilterList(
            ArrayList<DestinationSearchAddressDetailDataItem> filterList) {
        this.filterList = filterList;
    }

    public ArrayList<DestinationSearchAddressDetailDataItem> getPreferFilterList() {
        return preferFilterList;
    }

    public void setPreferFilterList(
            ArrayList<DestinationSearchAddressDetailDataItem> preferFilterList) {
        this.preferFilterList = preferFilterList;
    }

    public ArrayList<DestinationSearchAddressDetailTypeList> getTabTypeList() {
        return tabTypeList;
    }

    public void setTabTypeList(
            ArrayList<DestinationSearchAddressDetailTypeList> tabTypeList) {
        this.tabTypeList = tabTypeList;
    }

    public int getParentPoid() {
        return parentPoid;
    }

    public void setParentPoid(int parentPoid) {
        this.parentPoid = parentPoid;
    }

    public String getUpperName() {
        return upperName;
    }

    public void setUpperName(String upperName) {
        this.upperName = upperName;
    }

    /**
     * Returns displayNameV2 as stored, without the fallback to displayName.
     */
    public String getDisplayNameV2() {
        return displayNameV2;
    }

    public void setDisplayNameV2(String displayNameV2) {
        this.displayNameV2 = displayNameV2;
    }
}
