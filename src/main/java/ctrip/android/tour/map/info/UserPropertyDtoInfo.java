/*
 * Describes one row in the nearby-user list as a plain Serializable bean. It holds profile text, a
 * level, a list of tags and three boolean flags. Each accessor stores or returns its value
 * unchanged, so this class applies no formatting or validation.
 */
package ctrip.android.tour.map.info;

import java.io.Serializable;
import java.util.List;

/**
 * Nearby user row (IndexNearbyUserList).
 */
public class UserPropertyDtoInfo implements Serializable {
    private String avatarUrl;
    private String nickName;
    private String gender;
    /**
     * Decade, gender and distance are all free text, so any unit or wording comes from whoever
     * fills the bean.
     */
    private String decade;
    private String distance;
    private String cityName;
    private String provinceName;
    /**
     * The level is an int that reads 0 when never set.
     */
    private int level;
    private String userInfoUrl;
    /**
     * The tag list is kept by reference. The getter returns the same list the setter received, so
     * a change made through either is visible to both, and the field stays null until it is set.
     */
    private List<UserTagDtoInfo> userTags;
    /**
     * The go-with, assistance and guide flags are separate booleans, and each defaults to false.
     */
    private boolean goWithFlag;
    private boolean assistance;
    private boolean guide;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDecade() {
        return decade;
    }

    public void setDecade(String decade) {
        this.decade = decade;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUserInfoUrl() {
        return userInfoUrl;
    }

    public void setUserInfoUrl(String userInfoUrl) {
        this.userInfoUrl = userInfoUrl;
    }

    public List<UserTagDtoInfo> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<UserTagDtoInfo> userTags) {
        this.userTags = userTags;
    }

    public boolean isGoWithFlag() {
        return goWithFlag;
    }

    public void setGoWithFlag(boolean goWithFlag) {
        this.goWithFlag = goWithFlag;
    }

    public boolean isAssistance() {
        return assistance;
    }

    public void setAssistance(boolean assistance) {
        this.assistance = assistance;
    }

    public boolean isGuide() {
        return guide;
    }

    public void setGuide(boolean guide) {
        this.guide = guide;
    }
}
