package ctrip.android.tour.im.viewmodel;

import android.content.Context;


/**
 * Holder registered for the local system notices (CTSystemChatExtendMessage) of a single chat with the given partner.
 */
public class SystemMessageHolder {

    private final Context context;
    private final String uid;

    public SystemMessageHolder(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }
}
