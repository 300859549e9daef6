/*
 * Groups promotion data into three lists of Info, for promotions already applied, promotions still
 * available and limited gift options, plus two stored amounts. Accessors pass values in and out
 * with no computation, so every field reads exactly what was last set.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

/**
 * 分类促销，各种优惠信息， 按已享受和可享受分组
 */
public class ClassifyPromotionInfo implements Serializable {
    /**
     * This field is private like the next one, so same-package code can bypass the accessors only
     * for the three package-private fields below.
     */
    private List<Info> limitGiftOptionList;
    /**
     * Stored independently of alreadyPromotionAmount, so nothing here derives one from the other,
     * and both read 0 until set.
     */
    private int alreadyPromotionAmountForMinPrice;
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

    public int getAlreadyPromotionAmountForMinPrice() {
        return alreadyPromotionAmountForMinPrice;
    }

    public void setAlreadyPromotionAmountForMinPrice(int alreadyPromotionAmountForMinPrice) {
        this.alreadyPromotionAmountForMinPrice = alreadyPromotionAmountForMinPrice;
    }

    public List<Info> getLimitGiftOptionList() {
        return limitGiftOptionList;
    }

    public void setLimitGiftOptionList(List<Info> limitGiftOptionList) {
        this.limitGiftOptionList = limitGiftOptionList;
    }
}
