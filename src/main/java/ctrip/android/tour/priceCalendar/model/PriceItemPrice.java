/*
 * Two int amounts, both 0 until set. Because they are primitives, an absent amount reads as 0, not
 * as missing.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** Original and actual amount of a price row. */
public class PriceItemPrice implements Serializable {
    private int original;
    private int price;

    public int getOriginal() { return original; }
    public void setOriginal(int original) { this.original = original; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
}
