// Stand-in for the host app's live-stream player (ctrip.android.livestream.destination.foundation.player): controller mode.
package ctrip.android.livestream.destination.foundation.player.state;

public enum CTLivePlayerControllerMode {
    None, Simple
}
