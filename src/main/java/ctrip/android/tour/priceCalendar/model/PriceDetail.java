/*
 * Pairs a total price with a list of other entries, both null until set. The list and its elements
 * must be Serializable for the whole detail to serialize.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;
import java.util.List;

/** Price breakdown of a recommendation (RecommendXSearch PriceDetail). */
public class PriceDetail implements Serializable {
    private NewTotalPrice totalPrice;
    private List<Other> others;

    public NewTotalPrice getTotalPrice() { return totalPrice; }
    public void setTotalPrice(NewTotalPrice totalPrice) { this.totalPrice = totalPrice; }
    public List<Other> getOthers() { return others; }
    public void setOthers(List<Other> others) { this.others = others; }
}
