// Stand-in for the host app's old IM SDK (com.ctrip.im): voice playback callback.
package com.ctrip.im.callback;

public interface CTChatPalyCallBack {
    void onPrepared();

    void onComplete();

    void onPause();

    void onResume();

    void onStop();

    void onError();
}
