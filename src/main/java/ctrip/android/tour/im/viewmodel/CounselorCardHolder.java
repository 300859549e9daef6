package ctrip.android.tour.im.viewmodel;

import android.content.Context;
import ctrip.android.tour.im.callback.ChatCallback;

/**
 * Holder registered for the advisor card (CTChatExtendMessage) of a single chat with the given partner.
 */
public class CounselorCardHolder {

    private final Context context;
    private final ChatCallback callback;
    private final String uid;

    public CounselorCardHolder(Context context, ChatCallback callback, String uid) {
        this.context = context;
        this.callback = callback;
        this.uid = uid;
    }
}
