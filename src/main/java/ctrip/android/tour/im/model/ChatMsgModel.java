/*
 * A serializable bean used in two shapes: a member entry filled through its uid, nick, avatar,
 * identity and ranking setters, and a menu entry made by the two-argument constructor from an icon
 * and a name. No field is validated, and unset ones keep their Java defaults of null, 0 or false.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;

/**
 * A reward-related member entry (uid, nick, avatar, identity, ranking), also used as a menu entry (icon and name).
 */
public class ChatMsgModel implements Serializable {

    private String uid;
    private String nickName;
    private String avatarUrl;
    private int identityType;
    private int rankingIndex;
    /**
     * Holds whatever int icon reference the creator passed; it is 0 when the no-argument
     * constructor is used and setIcon is never called.
     */
    private int icon;
    private String name;
    /**
     * Starts false; only setFlag changes it.
     */
    private boolean flag;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public int getRankingIndex() {
        return rankingIndex;
    }

    public void setRankingIndex(int rankingIndex) {
        this.rankingIndex = rankingIndex;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Leaves every field at its default, for member entries filled in later through the setters.
     */
    public ChatMsgModel() {
    }

    public ChatMsgModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
