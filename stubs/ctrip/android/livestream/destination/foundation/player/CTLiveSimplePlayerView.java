// Stand-in for the host app's live-stream player (ctrip.android.livestream.destination.foundation.player): video player view. No video is decoded: it shows an empty frame and records
// what it was asked (cover, video id and type, mute, released).
package ctrip.android.livestream.destination.foundation.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ctrip.android.livestream.destination.foundation.player.state.CTLivePlayerCenterBtnEvent;
import ctrip.android.livestream.destination.foundation.player.state.CTLivePlayerControllerMode;
import ctrip.android.livestream.destination.foundation.player.state.CTLivePlayerPlayType;

public class CTLiveSimplePlayerView extends FrameLayout {

    public String coverUrl;
    public long videoId;
    public int businessType;
    public CTLivePlayerPlayType playType;
    public boolean mute;
    public boolean released;

    public CTLiveSimplePlayerView(Context context) {
        super(context);
    }

    public CTLiveSimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverUrl(String coverUrl, int scaleType, CTLivePlayerCenterBtnEvent centerBtnEvent) {
        this.coverUrl = coverUrl;
    }

    public void setVideoInfo(CTLivePlayerPlayType playType, long videoId, int businessType, CTLivePlayerControllerMode mode, boolean loop) {
        this.playType = playType;
        this.videoId = videoId;
        this.businessType = businessType;
        this.released = false;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void release() {
        released = true;
    }
}
