/*
 * Two boxed Integer totals that stay null until set, so a missing price differs from a price of 0
 * and needs a check before unboxing.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** Totals of a recommendation. */
public class TotalPrice implements Serializable {
    private Integer adultPrice;
    private Integer totalPrice;

    public Integer getAdultPrice() { return adultPrice; }
    public void setAdultPrice(Integer adultPrice) { this.adultPrice = adultPrice; }
    public Integer getTotalPrice() { return totalPrice; }
    public void setTotalPrice(Integer totalPrice) { this.totalPrice = totalPrice; }
}
