/*
 * A serializable wrapper around a single TotalPrice, which is null until setTotalPrice is called.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** Price info of a recommendation (XRecommend.priceInfo). */
public class PriceInfo implements Serializable {
    private TotalPrice totalPrice;

    public TotalPrice getTotalPrice() { return totalPrice; }
    public void setTotalPrice(TotalPrice totalPrice) { this.totalPrice = totalPrice; }
}
