package ctrip.android.tour.im.viewmodel;

import android.content.Context;


/**
 * Holder registered for the local system notices (CTSystemChatExtendMessage) of a group chat.
 */
public class SystemExtendMessageHolder {

    private final Context context;
    private final String groupId;

    public SystemExtendMessageHolder(Context context, String groupId) {
        this.context = context;
        this.groupId = groupId;
    }
}
