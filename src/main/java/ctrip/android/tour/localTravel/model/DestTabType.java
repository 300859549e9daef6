/*
 * Serializable group of destinations under one title, carrying a category ID string and a list of
 * DestInfoType entries. The setter stores the list reference it is given, the getter returns that
 * same reference, and the list is null until set.
 */
package ctrip.android.tour.localTravel.model;

import java.io.Serializable;
import java.util.List;

public class DestTabType implements Serializable {
    String destTitle;
    List<DestInfoType> destList;
    String categoryId;

    public List<DestInfoType> getDestList() {
        return destList;
    }

    public void setDestList(List<DestInfoType> destList) {
        this.destList = destList;
    }

    public String getDestTitle() {
        return destTitle;
    }

    public void setDestTitle(String destTitle) {
        this.destTitle = destTitle;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
