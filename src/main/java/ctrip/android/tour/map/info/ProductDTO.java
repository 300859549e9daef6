/*
 * Describes one product card for the map as a plain Serializable bean. It holds a name, subtitle,
 * photo, link, price, order count and position, with accessors that store and return values
 * unchanged.
 */
package ctrip.android.tour.map.info;

import java.io.Serializable;

/**
 * Product card shown on the map.
 */
public class ProductDTO implements Serializable {
    private String productName;
    private String subtitle;
    private String productPhoto;
    private String productUrl;
    /**
     * The price is kept as display text rather than a number, so no currency or rounding rule
     * applies here.
     */
    private String price;
    /**
     * This is the only numeric field, so a card whose order count is never set reads as 0, while
     * the string fields read as null.
     */
    private int orderCount;
    /**
     * Latitude and longitude are strings, which leaves parsing to whoever places the card on the
     * map.
     */
    private String latitude;
    private String longitude;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public void setProductPhoto(String productPhoto) {
        this.productPhoto = productPhoto;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
