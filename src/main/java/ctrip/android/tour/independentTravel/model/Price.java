/*
 * Serializable price record with integer current and original amounts, double save and rate
 * values, and a minimum-price date kept as a String.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;

public class Price implements Serializable{
    /**
     * Numeric fields default to 0 and minPriceDate to null; no setter checks that save or rate
     * agree with current and original.
     */
    int current;
    double save;
    String minPriceDate;
    int original;
    double rate;
    public String getMinPriceDate() {
        return minPriceDate;
    }

    public void setMinPriceDate(String mMinPriceDate) {
        this.minPriceDate = mMinPriceDate;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double mRate) {
        this.rate = mRate;
    }

    public double getSave() {
        return save;
    }

    public void setSave(double mSave) {
        this.save = mSave;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int mOriginal) {
        this.original = mOriginal;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int mCurrent) {
        this.current = mCurrent;
    }
}
