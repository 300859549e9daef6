/*
 * Pairs a group name with its coupons. Both fields start null, and the accessors store and return
 * them as given, with the list passed by reference.
 */
package ctrip.android.tour.vacationDetailNew.model;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of promotion coupons.
 */
public class GroupPromotionCoupon implements Serializable {
    private String groupName;
    private List<PromotionCoupon> promotionList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<PromotionCoupon> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionCoupon> promotionList) {
        this.promotionList = promotionList;
    }

}
