package ctrip.android.tour.vacationhome.component.audio

import android.media.AudioManager
import android.media.MediaPlayer
import ctrip.android.tour.util.log.CTTourLogUtil

/**
 * One MediaPlayer for the whole home page. It plays the URL last given to setAudioUrl and reports
 * completion, pause and release to the one registered PlayerStateListener.
 */
object AudioPlayerManager {

    interface TitleChangeListener {
        fun onTitleChange(title: String)
    }

    private var mediaPlayer: MediaPlayer? = null
    private var audioUrl: String? = null
    private var audioTitle: String? = null
    private var isLastAudio = false
    private var prepared = false
    private var playerStateListener: PlayerStateListener? = null
    private var titleChangeListener: TitleChangeListener? = null

    fun setPlayerStateListener(listener: PlayerStateListener?) {
        playerStateListener = listener
    }

    fun setTitleChangeListener(listener: TitleChangeListener?) {
        titleChangeListener = listener
    }

    fun getTitleChangeListener(): TitleChangeListener? = titleChangeListener

    fun setAudioTitle(title: String?) {
        audioTitle = title
    }

    fun getAudioTitle(): String = audioTitle ?: ""

    fun setAudioUrl(url: String?) {
        audioUrl = url
    }

    /**
     * Marks the current item as the last of the list; its completion then ends the playback.
     */
    fun setLastAudio(last: Boolean) {
        isLastAudio = last
    }

    /**
     * Starts the current URL from the beginning. An empty URL only releases the player.
     */
    fun startPlay() {
        releasePlayer()
        val url = audioUrl
        if (url.isNullOrEmpty()) {
            return
        }
        try {
            val player = MediaPlayer()
            mediaPlayer = player
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(url)
            player.setOnPreparedListener {
                prepared = true
                it.start()
            }
            player.setOnCompletionListener {
                if (isLastAudio) {
                    playerStateListener?.relaseAudioPlayerView()
                } else {
                    playerStateListener?.AudioPlayerComplete()
                }
            }
            player.prepareAsync()
        } catch (e: Exception) {
            CTTourLogUtil.e("AudioPlayerManager", "startPlay: " + e.message)
            releasePlayer()
        }
    }

    /**
     * Pauses a playing audio. Returns whether anything was playing.
     */
    fun pause(): Boolean {
        val player = mediaPlayer ?: return false
        return try {
            if (prepared && player.isPlaying) {
                player.pause()
                playerStateListener?.pauseAudioPlayerView()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    fun reStart() {
        try {
            if (prepared) {
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            CTTourLogUtil.e("AudioPlayerManager", "reStart: " + e.message)
        }
    }

    fun isPlaying(): Boolean {
        return try {
            prepared && mediaPlayer?.isPlaying == true
        } catch (e: Exception) {
            false
        }
    }

    fun getDuration(): Int {
        return try {
            if (prepared) mediaPlayer?.duration ?: 0 else 0
        } catch (e: Exception) {
            0
        }
    }

    fun getCurrentPosition(): Int {
        return try {
            if (prepared) mediaPlayer?.currentPosition ?: 0 else 0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Stops and frees the player and tells the view to reset.
     */
    fun release() {
        releasePlayer()
        playerStateListener?.relaseAudioPlayerView()
    }

    private fun releasePlayer() {
        try {
            mediaPlayer?.release()
        } catch (e: Exception) {
        }
        mediaPlayer = null
        prepared = false
    }
}
