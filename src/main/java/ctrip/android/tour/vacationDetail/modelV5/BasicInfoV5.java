/*
 * Plain serializable holder for a product's basic fields: ids, names, sale and location data, an
 * order count and four flags. Every getter returns its field as stored and every setter overwrites
 * it, with no checks, defaults or links between fields.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;

/**
 * Basic product data of the V5 detail response (Data.BasicInfo).
 */
public class BasicInfoV5 implements Serializable {
    /**
     * productId is an int here, while PriceInfo and SdpProductRankInfo hold productId as a long,
     * so copying an id from those into this field needs a narrowing cast.
     */
    private int productId;
    private int productCategoryId;
    private int productPatternId;
    /**
     * saleMode is kept as raw text and is never parsed or checked against a set of values here.
     */
    private String saleMode;
    /**
     * title, mainName and subName are independent strings; nothing here builds the title from the
     * two names or the other way round, and any of them may be null.
     */
    private String title;
    private String mainName;
    private String subName;
    private int level;
    /**
     * departureId, destCityId and saleCityId all read 0 when unset, which is the same as a real id
     * of 0.
     */
    private int departureId;
    private String departureCityName;
    private int destCityId;
    private int saleCityId;
    /**
     * orderPersonCount accepts any int, negative values included, because the setter stores it
     * unchecked.
     */
    private int orderPersonCount;
    /**
     * The four flags default to false and use getIs... accessors, so bean-style property names
     * derived from those accessors keep the is prefix.
     */
    private boolean isInternal;
    private boolean isDistribution;
    private boolean isHkMcTw;
    private boolean isThemeProduct;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public int getProductPatternId() {
        return productPatternId;
    }

    public void setProductPatternId(int productPatternId) {
        this.productPatternId = productPatternId;
    }

    public String getSaleMode() {
        return saleMode;
    }

    public void setSaleMode(String saleMode) {
        this.saleMode = saleMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDepartureId() {
        return departureId;
    }

    public void setDepartureId(int departureId) {
        this.departureId = departureId;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    public int getDestCityId() {
        return destCityId;
    }

    public void setDestCityId(int destCityId) {
        this.destCityId = destCityId;
    }

    public int getSaleCityId() {
        return saleCityId;
    }

    public void setSaleCityId(int saleCityId) {
        this.saleCityId = saleCityId;
    }

    public int getOrderPersonCount() {
        return orderPersonCount;
    }

    public void setOrderPersonCount(int orderPersonCount) {
        this.orderPersonCount = orderPersonCount;
    }

    public boolean getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }

    public boolean getIsDistribution() {
        return isDistribution;
    }

    public void setIsDistribution(boolean isDistribution) {
        this.isDistribution = isDistribution;
    }

    public boolean getIsHkMcTw() {
        return isHkMcTw;
    }

    public void setIsHkMcTw(boolean isHkMcTw) {
        this.isHkMcTw = isHkMcTw;
    }

    public boolean getIsThemeProduct() {
        return isThemeProduct;
    }

    public void setIsThemeProduct(boolean isThemeProduct) {
        this.isThemeProduct = isThemeProduct;
    }

}
