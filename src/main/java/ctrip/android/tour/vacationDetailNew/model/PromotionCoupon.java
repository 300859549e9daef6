/*
 * Plain coupon model: identity fields, display texts, a deduction type with its list of
 * GuideDecution tiers, a validity window and per-user state flags. Every accessor reads or writes
 * its field directly, with no checks or copies.
 */
package ctrip.android.tour.vacationDetailNew.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A promotion coupon of a product, with its deduction tiers and the user's taken state.
 */
public class PromotionCoupon implements Serializable {
    private int promotionId;
    private String promotionCode;
    private String displayName;
    /**
     * Starts as an empty string rather than null, so it stays non-null unless setDescription is
     * called with null.
     */
    private String description = "";
    private int deductionTypeId;
    private List<GuideDecution> deductionList;
    private int promotionSubType;
    /**
     * java.util.Date is mutable and the getters return the stored objects, so changing a returned
     * date changes this coupon's window.
     */
    private Date startTime;
    private Date endTime;
    /**
     * The boolean accessors are named getIsAvailable and getIsTaken, so under JavaBeans naming the
     * properties are isAvailable and isTaken.
     */
    private boolean isAvailable;
    private boolean isTaken;
    /**
     * Unlike the other flags, its getter uses the standard "is" prefix, which gives the bean
     * property clickedIllustrate.
     */
    private boolean clickedIllustrate;

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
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

    public int getDeductionTypeId() {
        return deductionTypeId;
    }

    public void setDeductionTypeId(int deductionTypeId) {
        this.deductionTypeId = deductionTypeId;
    }

    /**
     * Returns the stored tier list itself, which is null when none was set.
     */
    public List<GuideDecution> getDeductionList() {
        return deductionList;
    }

    public void setDeductionList(List<GuideDecution> deductionList) {
        this.deductionList = deductionList;
    }

    public int getPromotionSubType() {
        return promotionSubType;
    }

    public void setPromotionSubType(int promotionSubType) {
        this.promotionSubType = promotionSubType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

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

    public boolean isClickedIllustrate() {
        return clickedIllustrate;
    }

    public void setClickedIllustrate(boolean clickedIllustrate) {
        this.clickedIllustrate = clickedIllustrate;
    }
}
