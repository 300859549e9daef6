/*
 * Serializable bean with the id, price and image of one product as returned by a detail lookup; it
 * only stores values.
 */
package ctrip.android.tour.search.model;

import java.io.Serializable;

/**
 * Detail of one product from the search detail service.
 */
public class ProductDetail implements Serializable {
    /**
     * An int like Product.id, so a detail can be matched to its list row by comparing the two ids
     * directly.
     */
    private int productID;
    private int price;
    private String productImage;

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }
}
