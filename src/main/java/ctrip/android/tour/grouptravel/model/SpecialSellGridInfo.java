/*
 * Describes one product in the 4-grid of specials: id, name, cover image, departure city, sales
 * price and seat. The departure city is a nested Serializable holder of id and name rather than
 * two flat fields, so the whole object serializes together. Setters store values as given.
 */
package ctrip.android.tour.grouptravel.model;

import java.io.Serializable;

/**
 * Product of the group-tour 4-grid specials (IndexGroupTravelSpecialGrid).
 */
public class SpecialSellGridInfo implements Serializable {
    private long productId;
    private String productName;
    private String coverImageUrl;
    /**
     * Null until set, so reading the city name through getDepartureCity() needs a null check.
     */
    private DepartureCity departureCity;
    private double salesPrice;
    /**
     * A String rather than a count, so no numeric parsing happens here.
     */
    private String seat;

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

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public DepartureCity getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(DepartureCity departureCity) {
        this.departureCity = departureCity;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    /**
     * cityId is an int that reads 0 when never set; cityName reads null.
     */
    public static class DepartureCity implements Serializable {
        private int cityId;
        private String cityName;

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
