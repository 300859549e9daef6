package ctrip.android.tour.im.model;

import ctrip.android.imlib.service.CTChatMessage;

/**
 * The first entry of a leader's message list: the leader's avatar.
 */
public class VLeaderChatImgMessage extends CTChatMessage {

    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
