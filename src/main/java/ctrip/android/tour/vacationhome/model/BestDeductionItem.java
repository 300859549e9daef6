/*
 * Describes one deduction tier of a coupon: its type, the threshold amount, and the amount taken
 * off, all as ints.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

/**
 * The fields have package-private access, so other classes in this package can read or write them
 * without the accessors; all three default to 0.
 */
public class BestDeductionItem  implements Serializable{
    /**
     * 优惠券类型
     */
    int deductionType;

    /**
     * 门槛价
     */
    int startAmount;

    /**
     * 优惠券金额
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
