/*
 * Groups a list of product items under a tour group id and name. The setter stores the list
 * reference it is given and the getter returns that same reference, so the caller and this object
 * share one list.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class TourGroupInfo implements Serializable {
    /**
     * Items are stored in the order given. Each item carries a sortNumber, but nothing here sorts
     * by it.
     */
    List<TourGroupProductItemInfo> tourGroupProductInfo;
    /**
     * Reads as 0 when unset, and tourGroupName reads as null.
     */
    int tourGroupId;
    String tourGroupName;
    public int getTourGroupId() {
        return tourGroupId;
    }

    public void setTourGroupId(int tourGroupId) {
        this.tourGroupId = tourGroupId;
    }

    public String getTourGroupName() {
        return tourGroupName;
    }

    public void setTourGroupName(String tourGroupName) {
        this.tourGroupName = tourGroupName;
    }

    public List<TourGroupProductItemInfo> getTourGroupProductInfo() {
        return tourGroupProductInfo;
    }

    public void setTourGroupProductInfo(List<TourGroupProductItemInfo> tourGroupProductInfo) {
        this.tourGroupProductInfo = tourGroupProductInfo;
    }
}
