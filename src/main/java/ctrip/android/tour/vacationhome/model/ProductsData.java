/*
 * Serializable product record: an id, a name and a type as strings, a list of image URLs, a price
 * and a departure city id. price and departureCityId are boxed types, so either can be null when
 * absent, and unboxing them directly would throw.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsData implements Serializable {
    private String productId;
    private String productName;
    private String productType;
    /**
     * This field is a list, so a product can carry several image URLs; it is null until set.
     */
    private ArrayList<String> imgUrl;
    private Double price;
    private Integer departureCityId;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductType() { return productType; }
    public void setProductType(String productType) { this.productType = productType; }
    public ArrayList<String> getImgUrl() { return imgUrl; }
    public void setImgUrl(ArrayList<String> imgUrl) { this.imgUrl = imgUrl; }
    public Double getPrice() { return price; }
    public void setPrice(Double price) { this.price = price; }
    public Integer getDepartureCityId() { return departureCityId; }
    public void setDepartureCityId(Integer departureCityId) { this.departureCityId = departureCityId; }
}
