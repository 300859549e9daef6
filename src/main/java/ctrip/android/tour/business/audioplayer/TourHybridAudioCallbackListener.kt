/*
 * Receives MediaPlayer callbacks and forwards the results to TourHybridAudioPlayerController. On
 * prepare it seeks to startTime, then starts playback and progress reporting. Completion and
 * errors record a state code through markStatus, and errors also reset the controller and send a
 * failure message to H5. Most callbacks do nothing unless valid is true, so a listener left over
 * from an earlier playback can be disabled without unregistering it.
 */
package ctrip.android.tour.business.audioplayer

import android.media.AudioManager
import android.media.MediaPlayer

class TourHybridAudioCallbackListener : AudioManager.OnAudioFocusChangeListener,
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener
{
    // State codes passed to TourHybridAudioPlayerController.markStatus; this class itself sets
    // only PREPARED, COMPLETED and ERROR.
    companion object {
        /**
         * 播放器状态--空闲。
         */
        const val STATE_IDLE = 0

        /**
         * 播放器状态--准备中。
         */
        const val STATE_PREPARING = 1

        /**
         * 播放器状态--准备完成。
         */
        const val STATE_PREPARED = 2

        /**
         * 播放器状态--已开始播放。
         */
        const val STATE_STARTED = 3

        /**
         * 播放器状态--已暂停。
         */
        const val STATE_PAUSED = 4

        /**
         * 播放器状态--已停止播放。
         */
        const val STATE_STOPPED = 5

        /**
         * 播放器状态--已出错。
         */
        const val STATE_ERROR = 6

        /**
         * 播放器状态--已播放完成。
         */
        const val STATE_COMPLETED = 7
    }

    /**
     * 有效性校验，确保上一个操作内的监听都不影响下一个操作！
     */
    var valid = true

    /**
     * 播放起始时间。
     */
    var startTime = -1

    /**
     * 音频焦点变化回调。
     * @param focusChange Int
     */
    override fun onAudioFocusChange(focusChange: Int) {

    }


    /**
     * 播放完成回调。
     * @param mp MediaPlayer?
     */
    override fun onCompletion(mp: MediaPlayer?) {
        if (valid) {
            TourHybridAudioPlayerController.markStatus(STATE_COMPLETED)
            TourHybridAudioPlayerController.onCompleted()
            audioLog("onCompletion")
        }
    }

    /**
     * 播放过程中数据加载更新回调。
     * @param mp MediaPlayer?
     * @param percent Int
     */
    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        if (valid) {
            audioLog("onBufferingUpdate percent = $percent ")
        }
    }

    /**
     * 准备完成回调：按起始时间seek后开始播放，并开启进度汇报。
     * @param mp MediaPlayer?
     */
    override fun onPrepared(mp: MediaPlayer?) {
        if (valid) {
            TourHybridAudioPlayerController.markStatus(STATE_PREPARED)
            // 1.播放前按起始时间（秒）进行seek。
            val startTimeMS = startTime * 1000
            // startTime is in seconds, so 30 seeks to 30000 ms, while 0 or the -1 default skips
            // the seek. Resetting it to -1 keeps a later prepare from seeking again.
            if (startTimeMS > 0) {
                mp?.seekTo(startTimeMS)
                startTime = -1
            }

            // 2.开启播放
            TourHybridAudioPlayerController.internalStart()

            // 3.开启进度汇报线程
            TourHybridAudioPlayerController.scheduleReportProgress()

            // 4.相关log
            audioLog("onPrepared")
        }
    }

    /**
     * 播放音频状态信息回调。
     * @param mp MediaPlayer?
     * @param what Int
     * @param extra Int
     * @return Boolean
     */
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (valid) {
            audioLog("onInfo what = $what extra = $extra ")
        }
        // Returning true reports the info event as handled.
        return true
    }

    /**
     * 音频seekTo完成回调。
     * @param mp MediaPlayer?
     */
    override fun onSeekComplete(mp: MediaPlayer?) {
        // Logged even when valid is false, unlike the other callbacks.
        audioLog("onSeekComplete")
    }

    /**
     * 播放发生异常回调。
     * @param mp MediaPlayer?
     * @param what Int
     * @param extra Int
     * @return Boolean
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (valid) {
            TourHybridAudioPlayerController.markStatus(STATE_ERROR)
            var msg = ""
            // The message joins the names of what and extra, so MEDIA_ERROR_UNKNOWN with
            // MEDIA_ERROR_IO gives "MEDIA_ERROR_UNKNOWN MEDIA_ERROR_IO"; codes not listed add
            // nothing.
            when (what) {
                MediaPlayer.MEDIA_ERROR_UNKNOWN -> {
                    msg += "MEDIA_ERROR_UNKNOWN"
                }
                MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                    msg += "MEDIA_ERROR_SERVER_DIED"
                }
            }
            when (extra) {
                MediaPlayer.MEDIA_ERROR_IO -> {
                    msg += " MEDIA_ERROR_IO"
                }
                MediaPlayer.MEDIA_ERROR_MALFORMED -> {
                    msg += " MEDIA_ERROR_MALFORMED"
                }
                MediaPlayer.MEDIA_ERROR_TIMED_OUT -> {
                    msg += " MEDIA_ERROR_TIMED_OUT"
                }
                MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> {
                    msg += " MEDIA_ERROR_UNSUPPORTED"
                }
                // Int.MIN_VALUE equals the platform's MEDIA_ERROR_SYSTEM code for low-level
                // errors.
                Int.MIN_VALUE -> {
                    msg += " low-level system error."
                }
            }
            TourHybridAudioPlayerController.resetControl()
            // Reports code -1 with the composed message and the current URL; the other fields are
            // zero, false or empty.
            sendMessageToH5(
                -1,
                msg,
                0.0,
                false,
                false,
                TourHybridAudioPlayerController.currentUrl,
                0,
                ""
            )
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }
}
