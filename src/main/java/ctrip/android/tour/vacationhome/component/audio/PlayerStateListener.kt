package ctrip.android.tour.vacationhome.component.audio

/**
 * What AudioPlayerManager tells the player view about the playback.
 */
interface PlayerStateListener {
    fun AudioPlayerComplete()
    fun relaseAudioPlayerView()
    fun pauseAudioPlayerView()
    fun isPlay(): Boolean
}
