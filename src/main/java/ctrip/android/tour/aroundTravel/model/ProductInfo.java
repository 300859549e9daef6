/*
 * A Serializable bean for one tab product: ids, name, images, price, counts, score, hotel, level,
 * tags, departure city, trip length and the hasExposed flag. Price and HotelInfo are nested beans
 * kept by reference, so a product without them returns null from getPrice or getHotelInfo.
 */
package ctrip.android.tour.aroundTravel.model;

import java.io.Serializable;
import java.util.List;

/** A product of a product tab of the around page. */
public class ProductInfo implements Serializable {
    private int productId;
    private String productName;
    /**
     * Holds a list of image url strings; it is null when absent.
     */
    private List<String> imgUrl;
    private Price price;
    private int saleCount;
    private int travelCount;
    private double score;
    private HotelInfo hotelInfo;
    private int level;
    private List<String> productTag;
    /**
     * This is an int, so a product with no departure city reads 0.
     */
    private int departureCityId;
    /**
     * The trip length is kept as text, not as a number.
     */
    private String travelDays;
    /**
     * Starts false and changes only through setHasExposed.
     */
    private boolean hasExposed;

    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public List<String> getImgUrl() { return imgUrl; }
    public void setImgUrl(List<String> imgUrl) { this.imgUrl = imgUrl; }
    public Price getPrice() { return price; }
    public void setPrice(Price price) { this.price = price; }
    public int getSaleCount() { return saleCount; }
    public void setSaleCount(int saleCount) { this.saleCount = saleCount; }
    public int getTravelCount() { return travelCount; }
    public void setTravelCount(int travelCount) { this.travelCount = travelCount; }
    public double getScore() { return score; }
    public void setScore(double score) { this.score = score; }
    public HotelInfo getHotelInfo() { return hotelInfo; }
    public void setHotelInfo(HotelInfo hotelInfo) { this.hotelInfo = hotelInfo; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public List<String> getProductTag() { return productTag; }
    public void setProductTag(List<String> productTag) { this.productTag = productTag; }
    public int getDepartureCityId() { return departureCityId; }
    public void setDepartureCityId(int departureCityId) { this.departureCityId = departureCityId; }
    public String getTravelDays() { return travelDays; }
    public void setTravelDays(String travelDays) { this.travelDays = travelDays; }
    public boolean isHasExposed() { return hasExposed; }
    public void setHasExposed(boolean hasExposed) { this.hasExposed = hasExposed; }
}
