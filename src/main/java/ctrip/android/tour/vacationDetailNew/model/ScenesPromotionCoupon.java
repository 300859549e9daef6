/*
 * Response model of scene coupons: a result code with a list of CouponModel entries. Each entry
 * carries its own ids, flags, amounts, validity dates and deduction tiers. All accessors are plain
 * field reads and writes with no checks, so null lists and unset dates pass through as null.
 */
package ctrip.android.tour.vacationDetailNew.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Scene red-packet coupons (SearchScenesPromotion): a result code and the offered coupons.
 */
public class ScenesPromotionCoupon implements Serializable {
    /**
     * Primitive int, so a code that was never set reads as 0.
     */
    private int code;
    /**
     * Typed as ArrayList, so the setter takes only ArrayList instances. The getter returns the
     * stored list itself.
     */
    private ArrayList<CouponModel> couponList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<CouponModel> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponModel> couponList) {
        this.couponList = couponList;
    }

    /**
     * A static nested class, so each entry holds no reference to an outer ScenesPromotionCoupon.
     */
    public static class CouponModel implements Serializable {
        private int promotionId;
        private String promotionCode;
        private String description;
        private boolean isAvailable;
        private boolean isTaken;
        private int deductionTypeId;
        /**
         * The flat startAmount and deductionAmount sit beside deductionList, so one coupon can
         * carry a single tier here and further tiers in the list. Nothing in this class keeps the
         * two consistent.
         */
        private double startAmount;
        private double deductionAmount;
        private double bestDeduction;
        /**
         * Mutable Date objects are returned by reference, so changing one through a getter changes
         * this entry.
         */
        private Date startTime;
        private Date endTime;
        private List<GuideDecution> deductionList;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Named getIsAvailable and getIsTaken, so the JavaBeans property names are isAvailable and
         * isTaken, matching PromotionCoupon.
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

        public int getDeductionTypeId() {
            return deductionTypeId;
        }

        public void setDeductionTypeId(int deductionTypeId) {
            this.deductionTypeId = deductionTypeId;
        }

        public double getStartAmount() {
            return startAmount;
        }

        public void setStartAmount(double startAmount) {
            this.startAmount = startAmount;
        }

        public double getDeductionAmount() {
            return deductionAmount;
        }

        public void setDeductionAmount(double deductionAmount) {
            this.deductionAmount = deductionAmount;
        }

        public double getBestDeduction() {
            return bestDeduction;
        }

        public void setBestDeduction(double bestDeduction) {
            this.bestDeduction = bestDeduction;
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

        public List<GuideDecution> getDeductionList() {
            return deductionList;
        }

        public void setDeductionList(List<GuideDecution> deductionList) {
            this.deductionList = deductionList;
        }
    }
}
