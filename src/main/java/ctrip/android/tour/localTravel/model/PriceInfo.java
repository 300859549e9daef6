/*
 * Serializable price pair made of a double display price and an integer price type, with plain
 * accessors; both are zero until set.
 */
package ctrip.android.tour.localTravel.model;

import java.io.Serializable;

public class PriceInfo implements Serializable {
    double price;//产品显示价格
    int priceType;//价格类型

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
