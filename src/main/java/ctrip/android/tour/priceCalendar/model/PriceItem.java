/*
 * One serializable row holding a name, a price, a count and a charge unit. count is a primitive
 * that defaults to 0. price is a nested PriceItemPrice that stays null until set, so reading its
 * amounts needs a null check first.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** One priced row of a price-breakdown group. */
public class PriceItem implements Serializable {
    private String name;
    private PriceItemPrice price;
    private int count;
    private String chargeUnit;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public PriceItemPrice getPrice() { return price; }
    public void setPrice(PriceItemPrice price) { this.price = price; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getChargeUnit() { return chargeUnit; }
    public void setChargeUnit(String chargeUnit) { this.chargeUnit = chargeUnit; }
}
