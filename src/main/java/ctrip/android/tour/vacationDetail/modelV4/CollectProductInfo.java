/*
 * Holds one favorite record: a long favorite id, a business type and a product id as strings, and
 * two int city ids, each read and written unchanged.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * 收藏产品信息
 * 响应
 */

public class CollectProductInfo implements Serializable {
    /**
     * Declared long, so values beyond the int range fit here.
     */
    private long favoriteID;
    private String bizType;
    /**
     * Kept as text; this class does no parsing or format check on it.
     */
    private String productID;
    private int fromCityID;
    private int saleCityID;

    public long getFavoriteID() {
        return favoriteID;
    }

    public void setFavoriteID(long favoriteID) {
        this.favoriteID = favoriteID;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getFromCityID() {
        return fromCityID;
    }

    public void setFromCityID(int fromCityID) {
        this.fromCityID = fromCityID;
    }

    public int getSaleCityID() {
        return saleCityID;
    }

    public void setSaleCityID(int saleCityID) {
        this.saleCityID = saleCityID;
    }
}
