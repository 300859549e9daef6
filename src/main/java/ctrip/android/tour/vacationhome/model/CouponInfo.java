/*
 * Holds one coupon: its id, names, description and validity window, its deduction tiers with the
 * best one, whether it can be taken and has been taken, and two flags for clicks on the take
 * button and the rules link. The object only stores these values; it computes and checks nothing.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.List;

public class CouponInfo implements Serializable {
    /**
     * 优惠券ID
     */
    int promotionId;

    /**
     * 优惠券名称
     */
    String name;

    /**
     * 优惠券显示名称
     */
    String displayName;

    /**
     * 描述
     */
    String description;

    /**
     * 开始时间
     */
    String startTime;

    /**
     * 结束时间
     */
    String endTime;


    /**
     * 当前优惠券参与优惠计算的满减类型
     */
    int deductionTypeId;

    /**
     * 当前优惠券的最优优惠
     */
    int bestDeduction;


    /**
     * The per-tier deductions, each with its own type, threshold and amount. The list is null
     * until setDeductionList runs, and nothing here keeps it consistent with deductionTypeId,
     * bestDeduction or bestDeductionItem.
     */
    List<Deduction> deductionList;

    /**
     * 是否能够领取优惠券
     */
    boolean isAvailable;

    /**
     * 是否已经领取
     */
    boolean isTaken;

    /**
     * The best tier is kept as a BestDeductionItem, a separate class from Deduction with the same
     * three int fields, so an entry from deductionList must be copied field by field to be stored
     * here.
     */
    BestDeductionItem bestDeductionItem;


    /**
     * 领取按钮是否点击过
     */
    boolean  clickedTake;

    /**
     * 使用规则是否点击过
     */
    boolean  clickedIllustrate;


    public BestDeductionItem getBestDeductionItem() {
        return bestDeductionItem;
    }

    public void setBestDeductionItem(BestDeductionItem bestDeductionItem) {
        this.bestDeductionItem = bestDeductionItem;
    }

    /**
     * Both click flags start false and change only through their setters or direct field access;
     * nothing in this class resets them.
     */
    public boolean isClickedTake() {
        return clickedTake;
    }

    public void setClickedTake(boolean clickedTake) {
        this.clickedTake = clickedTake;
    }

    public boolean isClickedIllustrate() {
        return clickedIllustrate;
    }

    public void setClickedIllustrate(boolean clickedIllustrate) {
        this.clickedIllustrate = clickedIllustrate;
    }

    /**
     * promotionId is an int, so an unset coupon reports 0 rather than null.
     */
    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Start and end times stay raw strings: nothing parses them or checks their order, so an end
     * time before the start time is accepted.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDeductionTypeId() {
        return deductionTypeId;
    }

    public void setDeductionTypeId(int deductionTypeId) {
        this.deductionTypeId = deductionTypeId;
    }

    public int getBestDeduction() {
        return bestDeduction;
    }

    public void setBestDeduction(int bestDeduction) {
        this.bestDeduction = bestDeduction;
    }

    public List<Deduction> getDeductionList() {
        return deductionList;
    }

    public void setDeductionList(List<Deduction> deductionList) {
        this.deductionList = deductionList;
    }

    /**
     * The accessors for isAvailable and isTaken are named getIsAvailable, setIsAvailable,
     * getIsTaken and setIsTaken rather than isAvailable(); callers must use these exact names.
     */
    public boolean getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean isAvailable) {

        this.isAvailable = isAvailable;
    }

    public boolean getIsTaken() {
        return isTaken;
    }

    public void setIsTaken(boolean isTaken) {

        this.isTaken = isTaken;
    }
}
