/*
 * Holds one spend threshold and the amount it takes off, both as doubles that default to 0.0. For
 * example, startAmount 300 with deductionAmount 50 reads as spend 300, save 50.
 */
package ctrip.android.tour.vacationDetailNew.model;

import java.io.Serializable;

/**
 * One deduction tier of a coupon: spend startAmount, save deductionAmount.
 */
public class GuideDecution implements Serializable {
    private double startAmount;
    private double deductionAmount;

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

}
