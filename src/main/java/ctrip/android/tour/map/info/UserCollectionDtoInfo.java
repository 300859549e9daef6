/*
 * Describes a cluster of nearby users gathered under one geohash prefix, as a plain Serializable
 * bean. It holds the cluster size, a numeric position, one avatar and profile link, a message and
 * a flag, with accessors that store values unchanged.
 */
package ctrip.android.tour.map.info;

import java.io.Serializable;

/**
 * Group of nearby users around one geohash cell (IndexNearbyUserCollections).
 */
public class UserCollectionDtoInfo implements Serializable {
    /**
     * This is the number of users in the cluster; an instance that never had it set reports 0.
     */
    private int count;
    /**
     * Coordinates are doubles that default to 0.0, so an unset instance points at latitude 0,
     * longitude 0 rather than at no position.
     */
    private double latitude;
    private double longitude;
    /**
     * This is the geohash prefix shared by the grouped users, kept as the text it was given.
     */
    private String preGeoHash;
    private String avatarUrl;
    private String userInfoUrl;
    private String mateMessage;
    /**
     * The flag defaults to false when never set.
     */
    private boolean goWithFlag;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPreGeoHash() {
        return preGeoHash;
    }

    public void setPreGeoHash(String preGeoHash) {
        this.preGeoHash = preGeoHash;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserInfoUrl() {
        return userInfoUrl;
    }

    public void setUserInfoUrl(String userInfoUrl) {
        this.userInfoUrl = userInfoUrl;
    }

    public String getMateMessage() {
        return mateMessage;
    }

    public void setMateMessage(String mateMessage) {
        this.mateMessage = mateMessage;
    }

    public boolean isGoWithFlag() {
        return goWithFlag;
    }

    public void setGoWithFlag(boolean goWithFlag) {
        this.goWithFlag = goWithFlag;
    }
}
