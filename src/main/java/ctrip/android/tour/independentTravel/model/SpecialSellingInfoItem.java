/*
 * Serializable bean for one special-selling product: ids for product, departure city, arrival
 * country and city and sale city, text for name, duration and schedule, a picture URL, a score and
 * a nested Price.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;

public class SpecialSellingInfoItem implements Serializable {
    int productId;
    /**
     * productName, picUrl, duration and schedule start as "", while departureDate and price start
     * as null and the int fields at 0.
     */
    String productName = "";
    int departCityId;
    String departureDate;
    Price price;
    String picUrl = "";
    String duration = "";
    String schedule = "";
    int score;
    int arriveCountryId;
    int arriveCityId;
    int saleCityId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String mProductName) {
        this.productName = mProductName;
    }

    /**
     * Accessor names differ from field names: getProductID and setProductID read and write
     * productId, as getPicURL does picUrl and the other ID accessors their Id fields.
     */
    public int getProductID() {
        return productId;
    }

    public void setProductID(int mProductID) {
        this.productId = mProductID;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String mDepartureDate) {
        this.departureDate = mDepartureDate;
    }

    /**
     * Returns the stored Price as is, which is null until setPrice runs, so a read through it such
     * as getCurrent needs that check first.
     */
    public Price getPrice() {
        return price;
    }

    public void setPrice(Price mPrice) {
        this.price = mPrice;
    }

    public String getPicURL() {
        return picUrl;
    }

    public void setPicURL(String mPicURL) {
        this.picUrl = mPicURL;
    }


    public int getScore() {
        return score;
    }

    public void setScore(int mScore) {
        this.score = mScore;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String mSchedule) {
        this.schedule = mSchedule;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String mDuration) {
        this.duration = mDuration;
    }

    /**
     * getArriveCoutryID and setArriveCoutryID, spelled as they stand, are the accessors for
     * arriveCountryId.
     */
    public int getArriveCoutryID() {
        return arriveCountryId;
    }

    public void setArriveCoutryID(int mArriveCoutryID) {
        this.arriveCountryId = mArriveCoutryID;
    }

    public int getArriveCityID() {
        return arriveCityId;
    }

    public void setArriveCityID(int mArriveCityID) {
        this.arriveCityId = mArriveCityID;
    }

    public int getSaleCityID() {
        return saleCityId;
    }

    public void setSaleCityID(int mSaleCityID) {
        this.saleCityId = mSaleCityID;
    }


    public int getDepartCityID() {
        return departCityId;
    }

    public void setDepartCityID(int mDepartCityID) {
        this.departCityId = mDepartCityID;
    }


}
