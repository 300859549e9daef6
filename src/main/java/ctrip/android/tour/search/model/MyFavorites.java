/*
 * The outer class has no fields of its own and only scopes the nested MyFavorite record, which a
 * Product holds once a later request fills it in.
 */
package ctrip.android.tour.search.model;

import java.io.Serializable;

/**
 * Favourite state of products (answer of the "is my favourites" service).
 */
public class MyFavorites implements Serializable {

    /**
     * One favourited product.
     */
    public static class MyFavorite implements Serializable {
        /**
         * A long, unlike the int city ids, and it reads 0 when the answer gives no id.
         */
        private long favoriteID;
        private String bizType;
        /**
         * Kept as a String, while Product and ProductDetail use int ids, so matching a favourite
         * to a Product needs a conversion.
         */
        private String productID;
        /**
         * Both city ids are primitive ints, so an absent value reads as 0 rather than null.
         */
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
}
