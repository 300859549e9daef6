// Stand-in for the host app's IM SDK (ctrip.android.imlib): voice playback callback.
package ctrip.android.imlib.callback;

public interface CTChatPalyCallBack {
    void onPrepared();

    void onComplete();

    void onPause();

    void onResume();

    void onStop();

    void onError();
}
