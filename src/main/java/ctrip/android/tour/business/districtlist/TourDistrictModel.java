/*
 * Serializable value holder for one district entry: its naming and indexing strings, id, image,
 * badge and several boolean flags. All are exposed through plain getters and setters that store
 * whatever they receive, with no checks.
 */
package ctrip.android.tour.business.districtlist;

import java.io.Serializable;

/**
 * 组建字段
 */
public class TourDistrictModel implements Serializable {

    /**
     * Explicit version id: serialized instances stay readable while it is unchanged, and changing
     * it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -6562447486231749830L;
    /**
     * Package-private, so classes in this package can assign these directly and bypass the
     * setters; every string starts null.
     */
    String displayName,name, eName,districtType,firstLetter,pinYin,imageUrl;
     int districtId;
     /**
      * All start false. isOverSeas and isHkMoTw are separate fields, and nothing here keeps them
      * from both being true.
      */
     boolean isOverSeas,isHkMoTw,hot,reservedFlag;
     String badge;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictType() {
        return districtType;
    }

    public void setDistrictType(String districtType) {
        this.districtType = districtType;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    /**
     * The accessors keep the field's lowercase e instead of capitalizing it, so callers must use
     * these exact method names.
     */
    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    /**
     * The flag getters mix two prefixes: get for isOverSeas and isHkMoTw, and is for hot and
     * recommended.
     */
    public boolean getIsOverSeas() {
        return isOverSeas;
    }

    public void setIsOverSeas(boolean isOverSeas) {
        this.isOverSeas = isOverSeas;
    }

    public boolean getIsHkMoTw() {
        return isHkMoTw;
    }

    public void setIsHkMoTw(boolean isHkMoTw) {
        this.isHkMoTw = isHkMoTw;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /** 热门推荐区的地区 */
    private boolean recommended;

    /**
     * Unlike the other fields this one is private, so it can only be reached through these two
     * accessors; it defaults to false.
     */
    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }
}
