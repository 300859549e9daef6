package ctrip.android.tour.im.callback;

import ctrip.android.imlib.model.CTChatGroupInfo;

/**
 * Receives a group's info once it is read.
 */
public interface GroupInfoCallback {

    void showGroupInfo(CTChatGroupInfo groupInfo);
}
