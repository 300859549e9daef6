/*
 * A child flag and minimum and maximum person counts, all primitives, so unset values read as
 * false and 0. The setters store any value as given, without comparing min to max.
 */
package ctrip.android.tour.priceCalendar.model;

import java.io.Serializable;

/** Person limits of one line of a tour group. */
public class ProductShortInfo implements Serializable {
    private boolean forChild;
    private int maxPersonQuantity;
    private int minPersonQuantity;

    public boolean getForChild() { return forChild; }
    public void setForChild(boolean forChild) { this.forChild = forChild; }
    public int getMaxPersonQuantity() { return maxPersonQuantity; }
    public void setMaxPersonQuantity(int maxPersonQuantity) { this.maxPersonQuantity = maxPersonQuantity; }
    public int getMinPersonQuantity() { return minPersonQuantity; }
    public void setMinPersonQuantity(int minPersonQuantity) { this.minPersonQuantity = minPersonQuantity; }
}
