/*
 * Holds the numbers of one trip itinerary: counts of activities, meals, scenic stops and shopping
 * stops, the activity, drive, flight and shopping durations, a hotel remark and the dinner
 * assignments. Each field has one getter and one setter that read or write it directly, with no
 * checks or copies, so the object carries whatever values its producer set.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Itinerary overview: counts and durations of the trip's parts.
 */
public class TravelOverviewInfo implements Serializable {
    private int activityTimes;
    /**
     * This is a boxed Double, like driveTimeLen and flightTimeLen, so it stays null until set.
     * Unboxing it into a double without a null check throws NullPointerException.
     */
    private Double activityTimeSpan;
    private int careDinnerTimes;
    private int noCareDinnerTimes;
    /**
     * The getter returns this same list object, not a copy, so a caller that edits the returned
     * list also edits this model. The same holds for travelDinnerInfo.
     */
    private List<String> classicScenicTagList;
    private int classicScenicTimes;
    private int scenicTimes;
    private Double driveTimeLen;
    private Double flightTimeLen;
    private boolean isDirectFlight;
    private String hotelRemark;
    private int shopTimes;
    /**
     * Unlike the other durations this is a primitive double, so an unset value reads as 0.0 rather
     * than null.
     */
    private double shopTimeLen;
    /**
     * Declared as ArrayList rather than List, so setTravelDinnerInfo accepts only ArrayList
     * instances.
     */
    private ArrayList<TravelDinnerTimeAssign> travelDinnerInfo;

    public int getActivityTimes() {
        return activityTimes;
    }

    public void setActivityTimes(int activityTimes) {
        this.activityTimes = activityTimes;
    }

    public Double getActivityTimeSpan() {
        return activityTimeSpan;
    }

    public void setActivityTimeSpan(Double activityTimeSpan) {
        this.activityTimeSpan = activityTimeSpan;
    }

    public int getCareDinnerTimes() {
        return careDinnerTimes;
    }

    public void setCareDinnerTimes(int careDinnerTimes) {
        this.careDinnerTimes = careDinnerTimes;
    }

    public int getNoCareDinnerTimes() {
        return noCareDinnerTimes;
    }

    public void setNoCareDinnerTimes(int noCareDinnerTimes) {
        this.noCareDinnerTimes = noCareDinnerTimes;
    }

    public List<String> getClassicScenicTagList() {
        return classicScenicTagList;
    }

    public void setClassicScenicTagList(List<String> classicScenicTagList) {
        this.classicScenicTagList = classicScenicTagList;
    }

    public int getClassicScenicTimes() {
        return classicScenicTimes;
    }

    public void setClassicScenicTimes(int classicScenicTimes) {
        this.classicScenicTimes = classicScenicTimes;
    }

    public int getScenicTimes() {
        return scenicTimes;
    }

    public void setScenicTimes(int scenicTimes) {
        this.scenicTimes = scenicTimes;
    }

    public Double getDriveTimeLen() {
        return driveTimeLen;
    }

    public void setDriveTimeLen(Double driveTimeLen) {
        this.driveTimeLen = driveTimeLen;
    }

    public Double getFlightTimeLen() {
        return flightTimeLen;
    }

    public void setFlightTimeLen(Double flightTimeLen) {
        this.flightTimeLen = flightTimeLen;
    }

    /**
     * Under JavaBeans naming, this getter and setIsDirectFlight expose a property called
     * isDirectFlight, not directFlight. Renaming either one changes that property name.
     */
    public boolean getIsDirectFlight() {
        return isDirectFlight;
    }

    public void setIsDirectFlight(boolean isDirectFlight) {
        this.isDirectFlight = isDirectFlight;
    }

    public String getHotelRemark() {
        return hotelRemark;
    }

    public void setHotelRemark(String hotelRemark) {
        this.hotelRemark = hotelRemark;
    }

    public int getShopTimes() {
        return shopTimes;
    }

    public void setShopTimes(int shopTimes) {
        this.shopTimes = shopTimes;
    }

    public double getShopTimeLen() {
        return shopTimeLen;
    }

    public void setShopTimeLen(double shopTimeLen) {
        this.shopTimeLen = shopTimeLen;
    }

    public ArrayList<TravelDinnerTimeAssign> getTravelDinnerInfo() {
        return travelDinnerInfo;
    }

    public void setTravelDinnerInfo(ArrayList<TravelDinnerTimeAssign> travelDinnerInfo) {
        this.travelDinnerInfo = travelDinnerInfo;
    }

}
