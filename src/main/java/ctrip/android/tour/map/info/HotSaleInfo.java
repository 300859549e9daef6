/*
 * Holds one hot-sale product near a map point as a plain mutable bean. Each setter stores its
 * value as given and each getter returns it, with no parsing, checks or defaults beyond Java's
 * null. Implementing Serializable lets instances pass through Java object serialization as one
 * unit.
 */
package ctrip.android.tour.map.info;

import java.io.Serializable;

/**
 * Hot-sale product near a point (IndexHotSalePoi).
 */
public class HotSaleInfo implements Serializable {
    private String productId;
    private String productName;
    private String productPhoto;
    private String productUrl;
    /**
     * Price, amount, comment count and comment score are all text, so any caller that needs a
     * number must parse it and handle null or non-numeric values itself.
     */
    private String price;
    private String amount;
    private String commentCount;
    private String commentScore;
    /**
     * The coordinates are strings too, unlike the double coordinates in UserCollectionDtoInfo, and
     * nothing checks their format or range.
     */
    private String latitude;
    private String longitude;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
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
