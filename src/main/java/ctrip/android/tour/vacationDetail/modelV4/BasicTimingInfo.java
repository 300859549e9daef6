/*
 * Holds age limits, contact and group text, person counts, a sale city id, two flags and a nested
 * PrivateTour as a serializable bean. Each accessor moves a value in or out unchanged, and no
 * field is derived from another.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * 时效性信息
 */
public class BasicTimingInfo implements Serializable {

    /**
     * All fields are private, so the accessors are the only way in; strings and privateTour start
     * null, ints 0 and booleans false.
     */
    private String adapteAgeText;
    private String ageGroupsLimitText;
    private String channelPhone;
    /**
     * Kept as a String, unlike the int orderPersonCount, so no numeric parsing or check happens
     * here.
     */
    private String groupPersonCount;
    private boolean forcedShopping;
    private boolean paternity;
    private int maxAcceptAge;
    private int minAcceptAge;
    private int orderPersonCount;
    private int realSaleCityId;
    /**
     * Stored and returned by reference; edits made through the getter's result change this
     * instance.
     */
    private PrivateTour privateTour;

    public PrivateTour getPrivateTour() {
        return privateTour;
    }

    public void setPrivateTour(PrivateTour privateTour) {
        this.privateTour = privateTour;
    }

    public String getAdapteAgeText() {
        return adapteAgeText;
    }

    public void setAdapteAgeText(String adapteAgeText) {
        this.adapteAgeText = adapteAgeText;
    }

    public String getAgeGroupsLimitText() {
        return ageGroupsLimitText;
    }

    public void setAgeGroupsLimitText(String ageGroupsLimitText) {
        this.ageGroupsLimitText = ageGroupsLimitText;
    }

    public String getChannelPhone() {
        return channelPhone;
    }

    public void setChannelPhone(String channelPhone) {
        this.channelPhone = channelPhone;
    }

    public String getGroupPersonCount() {
        return groupPersonCount;
    }

    public void setGroupPersonCount(String groupPersonCount) {
        this.groupPersonCount = groupPersonCount;
    }

    public boolean isForcedShopping() {
        return forcedShopping;
    }

    /**
     * Setter adds an Is prefix the getter isForcedShopping lacks, so JavaBeans naming sees two
     * different properties; setIsPaternity follows the same pattern.
     */
    public void setIsForcedShopping(boolean forcedShopping) {
        this.forcedShopping = forcedShopping;
    }

    public boolean isPaternity() {
        return paternity;
    }

    public void setIsPaternity(boolean paternity) {
        this.paternity = paternity;
    }

    public int getMaxAcceptAge() {
        return maxAcceptAge;
    }

    /**
     * Ages are stored as given; nothing keeps minAcceptAge at or below maxAcceptAge, and both read
     * 0 until set.
     */
    public void setMaxAcceptAge(int maxAcceptAge) {
        this.maxAcceptAge = maxAcceptAge;
    }

    public int getMinAcceptAge() {
        return minAcceptAge;
    }

    public void setMinAcceptAge(int minAcceptAge) {
        this.minAcceptAge = minAcceptAge;
    }

    public int getOrderPersonCount() {
        return orderPersonCount;
    }

    public void setOrderPersonCount(int orderPersonCount) {
        this.orderPersonCount = orderPersonCount;
    }

    public int getRealSaleCityId() {
        return realSaleCityId;
    }

    public void setRealSaleCityId(int realSaleCityId) {
        this.realSaleCityId = realSaleCityId;
    }
}
