// Stand-in for the host app's live-stream player (ctrip.android.livestream.destination.foundation.player): play type.
package ctrip.android.livestream.destination.foundation.player.state;

public enum CTLivePlayerPlayType {
    AutoPlay_Always, AutoPlay_Wifi, Manual
}
