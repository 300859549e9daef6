/*
 * A serializable bean holding one product's fields as returned to the search screen. It has no
 * logic beyond getters and setters. Primitive int, long, double and boolean fields default to 0 or
 * false, while the boxed hotel fields and the Strings default to null. Because of that, only the
 * boxed fields can show that a value was absent.
 */
package ctrip.android.tour.business.advancedSearch.consultant.model;

import java.io.Serializable;

public class Product implements Serializable {

    /**
     * Keep this value stable so that serialized instances stay readable.
     */
    private static final long serialVersionUID = -1722657360055532003L;
    private String buType;
    /**
     * A long rather than an int, so ids above the int range fit.
     */
    private long id;
    private String name;
    private int type;
    private int level;
    private String typeName;
    /**
     * Primitive, so an absent value reads as 0 rather than null.
     */
    private int departureCityId;
    private int commentCount;
    /**
     * Stored as a double, so fractional scores are kept as given.
     */
    private double commentScore;
    private int saleCount;
    private String providerName;
    private String brandName;
    private String saleMode;
    private String schedule;
    private String festival;
    /**
     * Defaults to false until setSaleout is called.
     */
    private boolean saleout;
    private boolean circleLine;
    private String recommendReason;
    /**
     * Held as one String. Any splitting into separate ids happens outside this class.
     */
    private String tagIDs;
    private boolean showFavoriteLabel;
    private String ruleId;

    /**
     * Both distances are Strings, so no unit or number format is checked here.
     */
    private String hotelScenicDistance;
    private String positionHotelDistance;
    /**
     * Boxed, unlike level and type, so null can mean the star value was not supplied.
     */
    private Integer hotelStar;
    /**
     * Also boxed and independent of hotelStar. Setting one does not change the other.
     */
    private Integer hotelStarLicence;

    public String getBuType() {
        return buType;
    }

    public void setBuType(String buType) {
        this.buType = buType;
    }

    /**
     * Returns 0 when no id was set, since the field is a primitive long.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getDepartureCityId() {
        return departureCityId;
    }

    public void setDepartureCityId(int departureCityId) {
        this.departureCityId = departureCityId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns 0.0 for a product without a score, which cannot be told apart from a real score of
     * zero.
     */
    public double getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(double commentScore) {
        this.commentScore = commentScore;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSaleMode() {
        return saleMode;
    }

    public void setSaleMode(String saleMode) {
        this.saleMode = saleMode;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    /**
     * Follows the JavaBean is-prefix for booleans, as do isCircleLine and isShowFavoriteLabel.
     */
    public boolean isSaleout() {
        return saleout;
    }

    public void setSaleout(boolean saleout) {
        this.saleout = saleout;
    }

    public boolean isCircleLine() {
        return circleLine;
    }

    public void setCircleLine(boolean circleLine) {
        this.circleLine = circleLine;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getTagIDs() {
        return tagIDs;
    }

    public void setTagIDs(String tagIDs) {
        this.tagIDs = tagIDs;
    }

    public boolean isShowFavoriteLabel() {
        return showFavoriteLabel;
    }

    public void setShowFavoriteLabel(boolean showFavoriteLabel) {
        this.showFavoriteLabel = showFavoriteLabel;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getHotelScenicDistance() {
        return hotelScenicDistance;
    }

    public void setHotelScenicDistance(String hotelScenicDistance) {
        this.hotelScenicDistance = hotelScenicDistance;
    }

    public String getPositionHotelDistance() {
        return positionHotelDistance;
    }

    public void setPositionHotelDistance(String positionHotelDistance) {
        this.positionHotelDistance = positionHotelDistance;
    }

    /**
     * May return null, so callers that unbox to int need a null check first.
     */
    public Integer getHotelStar() {
        return hotelStar;
    }

    public void setHotelStar(Integer hotelStar) {
        this.hotelStar = hotelStar;
    }

    /**
     * May return null for the same reason as getHotelStar.
     */
    public Integer getHotelStarLicence() {
        return hotelStarLicence;
    }

    public void setHotelStarLicence(Integer hotelStarLicence) {
        this.hotelStarLicence = hotelStarLicence;
    }
}
