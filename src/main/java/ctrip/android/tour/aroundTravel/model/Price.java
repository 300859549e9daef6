/*
 * A Serializable amount and price-type code. The price is a double and priceType an int that
 * nothing here interprets.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;

/** Shown price of a product. */
public class Price implements Serializable {
    private double price;
    private int priceType;

    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getPriceType() { return priceType; }
    public void setPriceType(int priceType) { this.priceType = priceType; }
}
