/*
 * Plays one audio url at a time for an H5 page and reports its playback progress back to the page.
 * initialize stores the url, audio id, report interval and start offset; start then builds a fresh
 * player, attaches a new callback listener and prepares it asynchronously. While the status is
 * prepared or started, progressRunnable runs on a background HandlerThread, sends the position to
 * the page, and re-posts itself. Because the status and the publish flag are read from that
 * thread, both are volatile. initialize must run before start, since start reads currentUrl and
 * startTime.
 */
package ctrip.android.tour.business.audioplayer

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils

object TourHybridAudioPlayerController {
    private var player: ITourHybridAudioPlayer? = null
    var currentUrl: String = ""
    private var currentAudioId: String = ""

    /**
     * A start offset in seconds, where -1 means none is pending; start uses it once and resets it
     * to -1, so the next start begins at zero unless initialize sets it again.
     */
    var startTime = -1
    var duration = 0

    //切换歌曲的状态
    @Volatile
    private var currentStatus = TourHybridAudioCallbackListener.STATE_IDLE

    private var callbackListener: TourHybridAudioCallbackListener? = null
    /**
     * Interval between progress reports, in seconds; for example 0.5 gives a 500 ms delay, and
     * anything below 0.05 is raised to 50 ms in scheduleReportProgress.
     */
    private var reportInterval = 1.0

    @Volatile
    var shouldPublishProgress = false

    /**
     * Created lazily, so the thread starts only when progress is first scheduled.
     */
    private val reportProgressThread by lazy {
        HandlerThread("audio-progress").apply {
            start()
        }
    }

    private val handler by lazy {
        Handler(reportProgressThread.looper)
    }

    // ======================宿主H5通信==============================
    private val progressRunnable = Runnable {
        // The loop continues only while this flag is set and the status is prepared or started.
        // Clearing the flag, as pause and resetControl do, or moving to any other status ends it
        // after the next run.
        if (shouldPublishProgress) {
            try {
                if (currentStatus == TourHybridAudioCallbackListener.STATE_PREPARED || currentStatus == TourHybridAudioCallbackListener.STATE_STARTED) {
                    // 播放过程中
                    sendProgressToH5()
                    scheduleReportProgress()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    fun initialize(url: String, audioId: String, interval: Double, startTime: Int) {
        // Clears the old url and id and stops progress publishing before the new values are
        // stored.
        resetControl()
        currentUrl = url
        currentAudioId = audioId
        reportInterval = interval
        this.startTime = startTime
    }

    /**
     * 开始加载音频资源
     */
    fun start() {
        try {
            // The previous listener is flagged with valid = false before its player is stopped and
            // released.
            callbackListener?.apply {
                valid = false
            }
            player?. apply {
                try {
                    stop()
                    release()
                    audioLog("player reset")
                } catch (exe: Exception) {
                    exe.printStackTrace()
                }
            }
            // Copies the offset and resets the field, so the offset is applied to this player
            // only.
            val tempStartTime = startTime
            startTime = -1
            player = TourHybridAudioPlayerImpl(MediaPlayer())
            player?.apply {
                val attr = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setAudioAttributes(attr)
                //设置播放的资源
                setDataSource(currentUrl)
                //不循环播放
                setLooping(false)
                // Each player gets its own listener, which carries the start offset taken above.
                val callbackListener = TourHybridAudioCallbackListener()
                callbackListener.startTime = tempStartTime
                setOnPreparedListener(callbackListener)
                setOnCompletionListener(callbackListener)
                setOnBufferingUpdateListener(callbackListener)
                setOnErrorListener(callbackListener)
                this@TourHybridAudioPlayerController.callbackListener = callbackListener
                prepareAsync()
                // PREPARING is set only after prepareAsync returns; an exception at any earlier
                // step falls through to the ERROR status instead.
                markStatus(TourHybridAudioCallbackListener.STATE_PREPARING)
                if (tempStartTime > 0) {
                    audioToast(
                        "play方法已经调用，从第"
                                + tempStartTime
                                + "秒开始播放， 缓冲中"
                    )
                } else {
                    audioToast("play方法已经调用，缓冲中")
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            markStatus(TourHybridAudioCallbackListener.STATE_ERROR)
        }
    }

    /**
     * 真正的开始播放
     */
    fun internalStart() {
        audioToast("开始播放音频")
        // The status becomes STARTED even when player is null.
        player?.start()
        markStatus(TourHybridAudioCallbackListener.STATE_STARTED)
    }

    fun stop(): Boolean {
        return try {
            player?.stop()
            markStatus(TourHybridAudioCallbackListener.STATE_STOPPED)
            audioToast("停止播放")
            true
        } catch (exception: Exception) {
            exception.printStackTrace()
            markStatus(TourHybridAudioCallbackListener.STATE_ERROR)
            audioLog(exception.message?:"")
            false
        }
    }

    /**
     * 提供给外部使用，
     * 进度的恢复通过resume()函数设置；
     * 状态的变更使用markStatus()方法
     */
    fun pause() {
        if (player?.isPlaying() == true) {
            player?.pause()
            audioToast("暂停播放")
            // Position comes back in seconds as a Double, and duration in whole seconds.
            val currentProgress = player?.getCurrentPosition() ?: 0.0
            val completedEvent =  currentStatus == TourHybridAudioCallbackListener.STATE_COMPLETED
            sendMessageToH5(
                0,
                "",
                currentProgress, false, completedEvent,
                currentUrl, player?.getDuration() ?: 0, currentAudioId
            )
            // With the flag cleared, any runnable still pending returns without sending or
            // rescheduling.
            shouldPublishProgress = false
            markStatus(TourHybridAudioCallbackListener.STATE_PAUSED)
        }
    }

    /**
     * 恢复
     */
    fun resume() {
        // Playback resumes only from PAUSED; from any other status with a url set and not playing,
        // nothing happens.
        if (TextUtils.isEmpty(currentUrl)) {
            audioToast("当前播放url为空")
        } else if (isPlaying) {
            audioToast("已经在播放")
        } else if (currentStatus == TourHybridAudioCallbackListener.STATE_PAUSED) {
            internalStart()
            sendProgressToH5()
            scheduleReportProgress()
        }
    }

    fun release() {
        resetControl()
        // resetControl runs first, so progress publishing stops before the player is released and
        // dropped.
        player?.release()
        player = null
    }

    /**
     * 拖动进度条
     */
    fun seekTo(millsec: Double): Boolean {
        return try {
            // The argument is in seconds despite its name; the player multiplies it by 1000, so
            // 12.5 seeks to 12500 ms.
            audioToast("currentTime = $millsec")
            player?.seekTo(millsec)
            true
        } catch (exception: Exception) {
            exception.printStackTrace()
            audioLog(exception.message?:"")
            false
        }
    }

    private val isPlaying: Boolean
        get() = player?.isPlaying() ?: false

    fun scheduleReportProgress() {
        shouldPublishProgress = true
        val delay = // 50ms 定时去获取当前播放进度
            if (reportInterval < 0.05)
                50L else (reportInterval * 1000).toLong()
        // Removing the pending runnable first keeps only one scheduled, so repeated calls do not
        // speed up the reports.
        handler.removeCallbacks(progressRunnable)
        handler.postDelayed(progressRunnable, delay)
    }

    /**
     * 场景：
     * 1. 播放过程中;
     * 2. 暂停恢复过程中
     */
    internal fun sendProgressToH5() {
        val currentProgress = player?.getCurrentPosition() ?: 0.0
        val playing = isPlaying
        val completedEvent =  currentStatus == TourHybridAudioCallbackListener.STATE_COMPLETED
        sendMessageToH5(
            0,
            "",
            currentProgress, playing, completedEvent,
            currentUrl, player?.getDuration() ?: 0, currentAudioId
        )
    }

    fun markStatus(status: Int) {
        currentStatus = status
    }

    fun onCompleted() {
        val currentProgress = player?.getCurrentPosition() ?: 0.0
        // Completion always reports playing as false and completed as true, whatever the current
        // status.
        val isStopped = true
        sendMessageToH5(
            0,
            "",
            currentProgress, false, isStopped,
            currentUrl, player?.getDuration() ?: 0, currentAudioId
        )
    }

    fun resetControl() {
        shouldPublishProgress = false
        currentUrl = ""
        currentAudioId = ""
    }
}
