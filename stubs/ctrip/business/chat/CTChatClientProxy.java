// Stand-in for the host app's IM service facade (ctrip.business.chat.CTChatClientProxy): the IM calls of
// ctrip.android.imlib.CTChatClient (in-memory stand-in server) plus voice recording/playback, which here
// only record what they were asked (no audio device).
package ctrip.business.chat;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.callback.CTChatAudioFinishRecorderCallBack;
import ctrip.android.imlib.callback.CTChatPalyCallBack;

public class CTChatClientProxy extends CTChatClient {

    private static final Map<String, CTChatClientProxy> PROXIES = new HashMap<>();

    /** Audio URLs or paths asked to play, oldest first. */
    public static final List<String> playedUrls = new ArrayList<>();
    /** Recorder calls asked for, by name ("prepareRecord", "showRecording", "finishRecord", ...). */
    public static final List<String> recorderCalls = new ArrayList<>();

    private CTChatAudioFinishRecorderCallBack recorderCallBack;

    protected CTChatClientProxy(String bizId) {
        super(bizId);
    }

    public static CTChatClientProxy getInstance(String bizId) {
        synchronized (PROXIES) {
            CTChatClientProxy proxy = PROXIES.get(bizId);
            if (proxy == null) {
                proxy = new CTChatClientProxy(bizId);
                PROXIES.put(bizId, proxy);
            }
            return proxy;
        }
    }

    public void play(Context context, String url, CTChatPalyCallBack callBack) {
        playedUrls.add(url);
        if (callBack != null) {
            callBack.onPrepared();
            callBack.onComplete();
        }
    }

    public void stop() {
        recorderCalls.add("stop");
    }

    public void release() {
        recorderCalls.add("release");
    }

    public void prepareRecord(Context context, CTChatAudioFinishRecorderCallBack callBack) {
        recorderCallBack = callBack;
        recorderCalls.add("prepareRecord");
    }

    public void showRecording(Context context) {
        recorderCalls.add("showRecording");
    }

    public void wantToCancleRecord(Context context) {
        recorderCalls.add("wantToCancleRecord");
    }

    public void cancelRecord(Context context) {
        recorderCallBack = null;
        recorderCalls.add("cancelRecord");
    }

    /** Nothing was recorded, so the finish callback is not called. */
    public void finishRecord(Context context) {
        recorderCallBack = null;
        recorderCalls.add("finishRecord");
    }
}
