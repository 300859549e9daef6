/*
 * Serializable holder for one destination search address result: ids, names and a search type,
 * plus lists of filter items, preferred filter items, tab types and tab info, all read and written
 * through plain getters and setters. Getters return the stored list objects themselves, so
 * changing a returned list changes this object. Java serialization needs every field type to be
 * serializable, which ArrayList and the element classes are.
 */
package ctrip.android.tour.destination.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DestinationSearchAddressDetailData implements Serializable {
    
    /**
     * Both ids are primitive ints and read 0 until set.
     */
    int poid;
    int parentPoid;
    /**
     * Only this field is private; the others are package-private, so classes in this package can
     * assign them directly without the setters.
     */
    private String upperName;
    String poids;
    String displayName;
    String searchType;
    /**
     * All four lists stay null until a setter or a direct assignment fills them, so callers must
     * check for null before iterating.
     */
    ArrayList<DestinationSearchAddressDetailDataItem> filterList;
    ArrayList<DestinationSearchAddressDetailDataItem> preferFilterList;
    ArrayList<DestinationSearchAddressDetailTypeList> tabTypeList;
    ArrayList<TabInfoListModel> tabInfoList;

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

    public String getDisplayName() {
        return displayName;
    }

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

    public void setFilterList(ArrayList<DestinationSearchAddressDetailDataItem> filterList) {
        this.filterList = filterList;
    }

    public ArrayList<DestinationSearchAddressDetailDataItem> getPreferFilterList() {
        return preferFilterList;
    }

    public void setPreferFilterList(ArrayList<DestinationSearchAddressDetailDataItem> preferFilterList) {
        this.preferFilterList = preferFilterList;
    }

    public ArrayList<DestinationSearchAddressDetailTypeList> getTabTypeList() {
        return tabTypeList;
    }

    public void setTabTypeList(ArrayList<DestinationSearchAddressDetailTypeList> tabTypeList) {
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

    public ArrayList<TabInfoListModel> getTabInfoList() {
        return tabInfoList;
    }

    public void setTabInfoList(ArrayList<TabInfoListModel> tabInfoList) {
        this.tabInfoList = tabInfoList;
    }
}
