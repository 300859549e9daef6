/*
 * Describes one guess-you-like product: id, name, image, price, score, recommend reason, sale and
 * start cities, trip count and two label lists. It sits at the bottom of the CategoryInfoType and
 * GroupInfoType chain and holds no logic; every setter stores its value as given.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;
import java.util.List;

/**
 * Guess-you-like product.
 */
public class ProductInfoType implements Serializable {
    /**
     * A long rather than an int, so ids past 2147483647 fit; it reads 0 when never set.
     */
    private long productId;
    private String productName;
    private String imageUrl;
    /**
     * Both are doubles, so a price such as 1999.5 keeps its fraction; nothing here rounds or
     * formats it.
     */
    private double minPrice;
    private double pointScore;
    private String recommendReason;
    /**
     * City ids are plain ints, so an unset id reads as 0 rather than null, and code cannot tell
     * "not given" from a real 0.
     */
    private int saleCityId;
    private String startCity;
    private int startCityId;
    private int tripsNumber;
    /**
     * Same element type as marketingLabels but a separate list; each stays null until its setter
     * runs.
     */
    private List<ProductTagInfo> labels;
    private List<ProductTagInfo> marketingLabels;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getPointScore() {
        return pointScore;
    }

    public void setPointScore(double pointScore) {
        this.pointScore = pointScore;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public int getSaleCityId() {
        return saleCityId;
    }

    public void setSaleCityId(int saleCityId) {
        this.saleCityId = saleCityId;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public int getStartCityId() {
        return startCityId;
    }

    public void setStartCityId(int startCityId) {
        this.startCityId = startCityId;
    }

    public int getTripsNumber() {
        return tripsNumber;
    }

    public void setTripsNumber(int tripsNumber) {
        this.tripsNumber = tripsNumber;
    }

    public List<ProductTagInfo> getLabels() {
        return labels;
    }

    public void setLabels(List<ProductTagInfo> labels) {
        this.labels = labels;
    }

    public List<ProductTagInfo> getMarketingLabels() {
        return marketingLabels;
    }

    public void setMarketingLabels(List<ProductTagInfo> marketingLabels) {
        this.marketingLabels = marketingLabels;
    }
}
