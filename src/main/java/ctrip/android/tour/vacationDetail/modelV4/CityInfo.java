/*
 * One departure city's entry in PriceInfo's departureCityPriceList: the city's id and name, the
 * same three minimum-price fields PriceInfo keeps for the whole product, and the ids of products
 * leaving from that city. The accessors read and write the fields directly, with no checks.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityInfo implements Serializable {

    /**
     * Fields have package access, so classes in this package can set them without going through
     * the setters.
     */
    int departureCityId;
    String departureCityName;
    int minPrice;
    int tradeMinPrice;
    int adviseMinPrice;
    /**
     * Starts as an empty list, so the getter gives an empty list rather than null unless a setter
     * passes null.
     */
    List<Integer> productIdList = new ArrayList<>();

    public int getTradeMinPrice() {
        return tradeMinPrice;
    }

    public void setTradeMinPrice(int tradeMinPrice) {
        this.tradeMinPrice = tradeMinPrice;
    }

    public int getAdviseMinPrice() {
        return adviseMinPrice;
    }

    public void setAdviseMinPrice(int adviseMinPrice) {
        this.adviseMinPrice = adviseMinPrice;
    }

    public int getDepartureCityId() {
        return departureCityId;
    }

    public void setDepartureCityId(int departureCityId) {
        this.departureCityId = departureCityId;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * The products (lines) that depart from this city.
     */
    public List<Integer> getProductIdList() {
        return productIdList;
    }

    public void setProductIdList(List<Integer> productIdList) {
        this.productIdList = productIdList;
    }
}
