/*
 * Serializable record for one listed product, grouping identity, travel, rating and sales fields
 * with nested PriceInfo and HotelInfo objects. Each setter stores the reference it is given and
 * each getter returns it, so callers share the arrays and nested objects instead of getting
 * copies.
 */
package ctrip.android.tour.localTravel.model;

import ctrip.android.tour.aroundTravel.model.HotelInfo;

import java.io.Serializable;

public class ProductInfo implements Serializable {
    int productId;
    String productName;
    /**
     * Null until set; the getter returns the stored array itself, so a caller that changes an
     * element changes this product's data.
     */
    String[] imgUrlList;
    double  score;
    int travelDays;
    int travelCount;
    int departureCityId;
    String  scoreDesc;
    /**
     * Follows the same null and shared-array rules as imgUrlList.
     */
    String[] productTagList;
    int saleCount;
    /**
     * HotelInfo is imported from the aroundTravel model package, not from this package.
     */
    HotelInfo hotelInfo;
    String departureCityName;

    /**
     * Null until setPriceInfo is called, so a reader must check it before calling getPrice or
     * getPriceType.
     */
    PriceInfo priceInfo;

    public HotelInfo getHotelInfo() {
        return hotelInfo;
    }

    public void setHotelInfo(HotelInfo hotelInfo) {
        this.hotelInfo = hotelInfo;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String[] getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(String[] imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getTravelDays() {
        return travelDays;
    }

    public void setTravelDays(int travelDays) {
        this.travelDays = travelDays;
    }

    public int getTravelCount() {
        return travelCount;
    }

    public void setTravelCount(int travelCount) {
        this.travelCount = travelCount;
    }

    public int getDepartureCityId() {
        return departureCityId;
    }

    public void setDepartureCityId(int departureCityId) {
        this.departureCityId = departureCityId;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public String[] getProductTagList() {
        return productTagList;
    }

    public void setProductTagList(String[] productTagList) {
        this.productTagList = productTagList;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }
}
