/*
 * Wraps one android MediaPlayer behind ITourHybridAudioPlayer, logging most calls and converting
 * times between the player's milliseconds and the seconds the controller uses. Position and seek
 * work in fractional seconds; duration is returned in whole seconds.
 */
package ctrip.android.tour.business.audioplayer

import android.media.AudioAttributes
import android.media.MediaPlayer

class TourHybridAudioPlayerImpl(player: MediaPlayer) :
    ITourHybridAudioPlayer {
    private val mediaPlayer: MediaPlayer = player

    override fun start() {
        audioLog("start")
        mediaPlayer.start()
    }

    override fun stop() {
        audioLog("stop")
        mediaPlayer.stop()
    }

    override fun reset() {
        audioLog("reset")
        mediaPlayer.reset()
    }

    override fun prepareAsync() {
        audioLog("prepareAsync")
        mediaPlayer.prepareAsync()
    }

    override fun pause() {
        audioLog("pause")
        mediaPlayer.pause()
    }

    override fun release() {
        audioLog("release")
        mediaPlayer.release()
    }

    override fun setLooping(looping: Boolean) {
        audioLog("setLooping $looping")
        mediaPlayer.isLooping = looping
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    override fun getCurrentPosition(): Double {
        // Milliseconds are converted to fractional seconds; for example 1500 gives 1.5.
        return mediaPlayer.currentPosition / 1000.0
    }

    override fun getDuration(): Int {
        // Integer division truncates to whole seconds, so 59999 ms gives 59. A duration of -1,
        // which MediaPlayer returns when none is available, becomes 0.
        return mediaPlayer.duration / 1000
    }

    override fun setDataSource(path: String) {
        audioLog("setDataSource $path")
        mediaPlayer.setDataSource(path)
    }

    //传入的时间单位为秒，转换为毫秒后定位
    override fun seekTo(millisecond: Double) {
        audioLog("seekTo $millisecond")
        // Seconds become milliseconds, and toInt drops any fraction; 2.0004 seconds seeks to 2000
        // ms.
        mediaPlayer.seekTo((millisecond * 1000).toInt())
    }

    override fun setAudioStreamType(streamtype: Int) {
        mediaPlayer.setAudioStreamType(streamtype)
    }

    override fun setAudioAttributes(attributes: AudioAttributes) {
        mediaPlayer.setAudioAttributes(attributes)
    }

    override fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        mediaPlayer.setOnPreparedListener(listener)
    }

    override fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        mediaPlayer.setOnCompletionListener(listener)
    }

    override fun setOnBufferingUpdateListener(listener: MediaPlayer.OnBufferingUpdateListener) {
        mediaPlayer.setOnBufferingUpdateListener(listener)
    }

    override fun setOnErrorListener(listener: MediaPlayer.OnErrorListener) {
        mediaPlayer.setOnErrorListener(listener)
    }
}
