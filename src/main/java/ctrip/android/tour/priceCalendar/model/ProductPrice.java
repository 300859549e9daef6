/*
 * productId and price are boxed Integers that stay null when unset, so unboxing either into an int
 * without a check throws. inventory is a primitive int and reads 0 when unset.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** Price of one product (line) on one day of the calendar. */
public class ProductPrice implements Serializable {
    private Integer productId;
    private Integer price;
    private int inventory;
    private String alias;

    public Integer getProductId() { return productId; }
    public void setProductId(Integer productId) { this.productId = productId; }
    public Integer getPrice() { return price; }
    public void setPrice(Integer price) { this.price = price; }
    public int getInventory() { return inventory; }
    public void setInventory(int inventory) { this.inventory = inventory; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
}
