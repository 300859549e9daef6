package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类促销，各种优惠信息， 按已享受和可享受分组
 */
public class ClassifyPromotionInfo implements Serializable {
    /**
     * The amount is stored, not summed from alreadyPromotionList, so the two can disagree. Both
     * lists stay null until set and are held by reference.
     */
    int alreadyPromotionAmount;
    List<Info> alreadyPromotionList;
    List<Info> canPromotionList;

    public int getAlreadyPromotionAmount() {
        return alreadyPromotionAmount;
    }

    public void setAlreadyPromotionAmount(int alreadyPromotionAmount) {
        this.alreadyPromotionAmount = alreadyPromotionAmount;
    }

    public List<Info> getAlreadyPromotionList() {
        return alreadyPromotionList;
    }

    public void setAlreadyPromotionList(List<Info> alreadyPromotionList) {
        this.alreadyPromotionList = alreadyPromotionList;
    }

    public List<Info> getCanPromotionList() {
        return canPromotionList;
    }

    public void setCanPromotionList(List<Info> canPromotionList) {
        this.canPromotionList = canPromotionList;
    }
}
