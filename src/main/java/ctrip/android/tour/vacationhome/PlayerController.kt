/*
 * Holds at most one muted, autoplaying video view at a time and tracks whether it is running. play
 * always calls release first, so the old view is hidden and released before a new one is taken
 * over, and isRunning reads the state string those two methods set.
 */
package ctrip.android.tour.vacationhome

import android.view.View
import ctrip.android.livestream.destination.foundation.player.CTLiveSimplePlayerView
import ctrip.android.livestream.destination.foundation.player.state.CTLivePlayerCenterBtnEvent
import ctrip.android.livestream.destination.foundation.player.state.CTLivePlayerControllerMode
import ctrip.android.livestream.destination.foundation.player.state.CTLivePlayerPlayType

class PlayerController {
    private var player: CTLiveSimplePlayerView? = null
    private val runState = "player_run"
    private val pauseState = "player_pause"
    private val stopState = "player_stop"
    private var state = stopState

    /**
     * Hides and releases the held view, then drops the reference and marks the state stopped. It
     * does nothing to a view when none is held.
     */
    fun release(){
        player?.visibility = View.INVISIBLE
        player?.top
        player?.release()
        player = null
        state = stopState
    }

    fun play(playerView: CTLiveSimplePlayerView?,coverUrl: String?,videoId: Long,businessType:Int){
        // Releasing first means passing the same view again restarts it from a released state.
        release()
        player = playerView
        player?.setCoverUrl(coverUrl+"", 0, CTLivePlayerCenterBtnEvent.Hidden)
        player?.setVideoInfo(CTLivePlayerPlayType.AutoPlay_Always, videoId, businessType, CTLivePlayerControllerMode.None, true)
        player?.setMute(true)
        player?.visibility = View.VISIBLE
        state = runState
    }

    fun isRunning():Boolean{
        return runState == state
    }
}
