/*
 * A plain serializable bean with four link fields and their getters and setters. Values are stored
 * exactly as given, so any of them is null when the answer leaves it out.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;

/**
 * Links of a chat session: comment pages and what tapping each avatar opens.
 */
public class IMSessionUrlsDto implements Serializable {

    private String commentUrl;
    private String inviteCommentUrl;
    /**
     * The link for tapping one's own avatar is kept apart from oppositeAvatarClickUrl, so each
     * side's tap can open a different page.
     */
    private String myAvatarClickUrl;
    private String oppositeAvatarClickUrl;

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getInviteCommentUrl() {
        return inviteCommentUrl;
    }

    public void setInviteCommentUrl(String inviteCommentUrl) {
        this.inviteCommentUrl = inviteCommentUrl;
    }

    public String getMyAvatarClickUrl() {
        return myAvatarClickUrl;
    }

    public void setMyAvatarClickUrl(String myAvatarClickUrl) {
        this.myAvatarClickUrl = myAvatarClickUrl;
    }

    public String getOppositeAvatarClickUrl() {
        return oppositeAvatarClickUrl;
    }

    public void setOppositeAvatarClickUrl(String oppositeAvatarClickUrl) {
        this.oppositeAvatarClickUrl = oppositeAvatarClickUrl;
    }
}
