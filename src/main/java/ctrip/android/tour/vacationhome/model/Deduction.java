/*
 * Describes one deduction tier inside a coupon's list: its type, threshold and amount, all ints
 * that default to 0.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

/**
 * Same fields and accessors as BestDeductionItem, but the two classes are unrelated types; the
 * fields are package-private, so code in this package can bypass the accessors.
 */
public class Deduction implements Serializable {
    /**
     *  优惠券类型
     */
    int deductionType;

    /**
     * 门槛价
     */
    int startAmount;

    /**
     * 券面值
     */
    int deductionAmount;


    public int getDeductionType() {
        return deductionType;
    }

    public void setDeductionType(int deductionType) {
        this.deductionType = deductionType;
    }

    public int getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(int startAmount) {
        this.startAmount = startAmount;
    }

    public int getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(int deductionAmount) {
        this.deductionAmount = deductionAmount;
    }
}
