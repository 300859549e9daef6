// Stand-in for the host app's live-stream player (ctrip.android.livestream.destination.foundation.player): centre button state.
package ctrip.android.livestream.destination.foundation.player.state;

public enum CTLivePlayerCenterBtnEvent {
    Hidden, Show
}
