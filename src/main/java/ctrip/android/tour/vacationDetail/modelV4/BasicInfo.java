/*
 * Holds the main attributes of one product as a serializable bean: ids for product, departure and
 * destination, display strings, day and night counts, booking values, flags, and nested rule,
 * travel and vendor objects. Every accessor copies a value in or out unchanged; nothing is
 * computed, validated or kept consistent between related fields. All fields are package-private,
 * so same-package code can also set them directly without going through a setter.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

/**
 * 产品大部分信息，如产品id，主题，名称，旅游天数，出发城市id
 */
public class BasicInfo implements Serializable {

    /**
     * Until set, ints read 0, booleans false and references null, so an unset id cannot be told
     * apart from a real 0 through these getters alone.
     */
    boolean active;
    int departureId;
    boolean hkMcTw;    //是否是港澳台
    int productLevel;
    int orderCount;
    int productRegionId;//周边或国内游
    int productResourceType;
    /**
     * Stored by reference: getRuleList hands back the same list passed to setRuleList, and null if
     * none was set.
     */
    List<Rule> ruleList;
    boolean fixSegment;
    boolean internal;
    boolean themeProduct;
    boolean travelAssistantEntry;
    List<TravelInfo> travelList;
    int[] saleCityIdList;

    int productLineId;    //产品类型
    int level;
    int regionGroupCodeId;
    int productCategoryID;    //类型
    boolean distribution;    //是否可以分销

    boolean showMicroVendorEntry;//是否是微商入驻
    boolean audit;//是否在审核中

    int productPatternId;//价格属性
    int bookingDay;
    int bookingGroupCodeId;
    /**
     * Same int[] type as saleCityIdList, despite the brackets following the name.
     */
    int departureIdList[];
    int destCityId;    //目的地id
    int destCityPoid;
    int destinationCountryId;    //目的地所属国家id
    int orderPersonCount;
    int productId;
    String saleMode;//价格属性文本
    String bookingTime;
    String chargeUnit;
    String departureCityName;
    String destCityName;
    String subName;
    String title;
    String transportation;
    /**
     * travelDays, travelDays1 and travelNights are three separate ints; no code here derives any
     * of them from the others, so each must be set on its own.
     */
    int travelDays;
    int travelDays1;
    int travelNights;
    VendorInfo vendorInfo;

    /**
     * Getter and setter both carry an Is prefix the field lacks, so JavaBeans naming sees a
     * property isActive rather than active; most of the flags below follow the same pattern.
     */
    public boolean getIsActive() {
        return active;
    }

    public void setIsActive(boolean isActive) {
        this.active = isActive;
    }

    public int getDepartureId() {
        return departureId;
    }

    public void setDepartureId(int departureId) {
        this.departureId = departureId;
    }

    /**
     * Same getIs/setIs pattern as getIsActive.
     */
    public boolean getIsHkMcTw() {
        return hkMcTw;
    }

    public void setIsHkMcTw(boolean isHkMcTw) {
        this.hkMcTw = isHkMcTw;
    }

    public int getProductLevel() {
        return productLevel;
    }

    public void setProductLevel(int productLevel) {
        this.productLevel = productLevel;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getProductRegionId() {
        return productRegionId;
    }

    public void setProductRegionId(int productRegionId) {
        this.productRegionId = productRegionId;
    }

    public int getProductResourceType() {
        return productResourceType;
    }

    public void setProductResourceType(int productResourceType) {
        this.productResourceType = productResourceType;
    }

    public List<Rule> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<Rule> ruleList) {
        this.ruleList = ruleList;
    }

    public boolean getIsFixSegment() {
        return fixSegment;
    }

    public void setIsFixSegment(boolean isFixSegment) {
        this.fixSegment = isFixSegment;
    }

    /**
     * Writes the same field as setIsInternal; whichever runs last wins, and isInternal returns
     * that value.
     */
    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public boolean getIsThemeProduct() {
        return themeProduct;
    }

    public void setIsThemeProduct(boolean isThemeProduct) {
        this.themeProduct = isThemeProduct;
    }

    public boolean getIsTravelAssistantEntry() {
        return travelAssistantEntry;
    }

    public void setIsTravelAssistantEntry(boolean isTravelAssistantEntry) {
        this.travelAssistantEntry = isTravelAssistantEntry;
    }

    /**
     * Same reference handling as ruleList: the caller's list is kept and returned, and null means
     * none was set.
     */
    public List<TravelInfo> getTravelList() {
        return travelList;
    }

    public void setTravelList(List<TravelInfo> travelList) {
        this.travelList = travelList;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object; null
     * comes back if no array was set.
     */
    public int[] getSaleCityIdList() {
        return saleCityIdList;
    }

    public void setSaleCityIdList(int[] saleCityIdList) {
        this.saleCityIdList = saleCityIdList;
    }

    public int getProductLineId() {
        return productLineId;
    }

    public void setProductLineId(int productLineId) {
        this.productLineId = productLineId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Only getter for internal, shared by both setters; it uses the is prefix while most
     * neighbouring flags use getIs.
     */
    public boolean isInternal() {
        return internal;
    }

    public void setIsInternal(boolean isInternal) {
        this.internal = isInternal;
    }

    public int getRegionGroupCodeId() {
        return regionGroupCodeId;
    }

    public void setRegionGroupCodeId(int regionGroupCodeId) {
        this.regionGroupCodeId = regionGroupCodeId;
    }

    public int getProductCategoryID() {
        return productCategoryID;
    }

    public void setProductCategoryID(int productCategoryID) {
        this.productCategoryID = productCategoryID;
    }

    public boolean getIsDistribution() {
        return distribution;
    }

    public void setIsDistribution(boolean isDistribution) {
        this.distribution = isDistribution;
    }

    /**
     * Plain is/set pair, unlike the getIs/setIs pairs used for most other flags, so its JavaBeans
     * property name is showMicroVendorEntry.
     */
    public boolean isShowMicroVendorEntry() {
        return showMicroVendorEntry;
    }

    public void setShowMicroVendorEntry(boolean showMicroVendorEntry) {
        this.showMicroVendorEntry = showMicroVendorEntry;
    }

    public boolean getIsAudit() {
        return audit;
    }

    public void setIsAudit(boolean isAudit) {
        this.audit = isAudit;
    }

    public int getProductPatternId() {
        return productPatternId;
    }

    public void setProductPatternId(int productPatternId) {
        this.productPatternId = productPatternId;
    }

    /**
     * Stored separately from productPatternId; setting either leaves the other unchanged, so
     * callers must update both when the two need to agree.
     */
    public String getSaleMode() {
        return saleMode;
    }

    public void setSaleMode(String saleMode) {
        this.saleMode = saleMode;
    }

    /**
     * Distinct from orderCount; the two are stored and returned independently.
     */
    public int getOrderPersonCount() {
        return orderPersonCount;
    }

    public void setOrderPersonCount(int orderPersonCount) {
        this.orderPersonCount = orderPersonCount;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * bookingDay, bookingGroupCodeId and bookingTime are separate values with no checks tying them
     * together.
     */
    public int getBookingDay() {
        return bookingDay;
    }

    public void setBookingDay(int bookingDay) {
        this.bookingDay = bookingDay;
    }

    public int getBookingGroupCodeId() {
        return bookingGroupCodeId;
    }

    public void setBookingGroupCodeId(int bookingGroupCodeId) {
        this.bookingGroupCodeId = bookingGroupCodeId;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getChargeUnit() {
        return chargeUnit;
    }

    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    /**
     * Returned by reference, like getSaleCityIdList; departureId is a separate int, and nothing
     * here checks that it appears in this array.
     */
    public int[] getDepartureIdList() {
        return departureIdList;
    }

    public void setDepartureIdList(int[] departureIdList) {
        this.departureIdList = departureIdList;
    }

    /**
     * destCityId, destCityName, destCityPoid and destinationCountryId are independent fields;
     * updating one does not touch the others.
     */
    public int getDestCityId() {
        return destCityId;
    }

    public void setDestCityId(int destCityId) {
        this.destCityId = destCityId;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public void setDestCityName(String destCityName) {
        this.destCityName = destCityName;
    }

    public int getDestCityPoid() {
        return destCityPoid;
    }

    public void setDestCityPoid(int destCityPoid) {
        this.destCityPoid = destCityPoid;
    }

    public int getDestinationCountryId() {
        return destinationCountryId;
    }

    public void setDestinationCountryId(int destinationCountryId) {
        this.destinationCountryId = destinationCountryId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTransportation() {
        return transportation;
    }

    public void setTransportation(String transportation) {
        this.transportation = transportation;
    }

    public int getTravelDays() {
        return travelDays;
    }

    public void setTravelDays(int travelDays) {
        this.travelDays = travelDays;
    }

    public int getTravelDays1() {
        return travelDays1;
    }

    public void setTravelDays1(int travelDays1) {
        this.travelDays1 = travelDays1;
    }

    public int getTravelNights() {
        return travelNights;
    }

    public void setTravelNights(int travelNights) {
        this.travelNights = travelNights;
    }

    /**
     * Null until setVendorInfo is called; the stored object is returned as is, so edits made
     * through it affect this instance.
     */
    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    public void setVendorInfo(VendorInfo vendorInfo) {
        this.vendorInfo = vendorInfo;
    }
}
