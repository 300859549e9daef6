package ctrip.android.tour.im.viewmodel;

import android.content.Context;
import ctrip.android.tour.im.callback.ChatCallback;

/**
 * Holder registered for the custom (order card) messages of a single chat; taps go to the chat callback.
 */
public class CustomMessageHolder {

    private final Context context;
    private final ChatCallback callback;

    public CustomMessageHolder(Context context, ChatCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
