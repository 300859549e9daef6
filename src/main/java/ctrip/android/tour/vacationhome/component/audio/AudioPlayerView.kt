/*
 * Plays a playlist of audio items: it holds the list and the current index, hands playback to the
 * shared AudioPlayerManager and mirrors state into an AudioShowView child. Taps arrive through
 * PlayerViewListener callbacks and playback events through PlayerStateListener. Each play, next or
 * previous action logs a statistics event, sets the URL, starts playback and begins a one-second
 * progress loop run by PlayerHandler. init must run before playback, because it creates the child
 * view and registers this view with the manager.
 */
package ctrip.android.tour.vacationhome.component.audio

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.widget.FrameLayout
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.AudioPlayUnitInfo
import ctrip.business.login.User
import ctrip.business.ubt.CtripActionLogUtil
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class AudioPlayerView : FrameLayout, PlayerStateListener, PlayerViewListener {
    /**
     * Created during construction, so progress ticks run on the Looper of the thread that builds
     * the view.
     */
    var mhandler: PlayerHandler? = PlayerHandler(this)
    var audioShowView: AudioShowView? = null    // 播放器展示view
    var data: ArrayList<AudioPlayUnitInfo>? = null // 播放列表
    var curPlayerPosition: Int = 0  // 当前播放列表 位置
    var isShowLast = false     // 是否展示上一首
    var isShowNext: Boolean = true // 是否展示下一首

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, null)
    }


    /**
     * Every constructor passes null data, so a caller supplies the playlist by calling init again.
     * Each call discards the old child view, rewinds to index 0 and re-registers this view as the
     * manager's state listener.
     */
    fun init(context: Context, data: ArrayList<AudioPlayUnitInfo>?) {
        removeAllViews()
        this.data = data
        curPlayerPosition = 0
        audioShowView = VacationHomeAudioShowView(context)
        audioShowView?.playerViewListener = this
        AudioPlayerManager.setPlayerStateListener(this)
        addView(audioShowView)
        setTitle(data?.getOrNull(0)?.title, data?.getOrNull(0)?.subTitle)
    }

    fun setTitle(title: String?, subTitle: String?) {
        AudioPlayerManager.setAudioTitle(title)
        audioShowView?.setAudioTitle(title, subTitle)
    }

    fun initProgress() {
        audioShowView?.setCurProgress(AudioPlayerManager.getDuration(), 0)
    }

    fun startPlayer() {
        // Only the first link of the current item is played; a missing item or link passes null to
        // the manager.
        AudioPlayerManager.setAudioUrl(data?.getOrNull(curPlayerPosition)?.linkUrl?.getOrNull(0))
        AudioPlayerManager.startPlay()
    }

    override fun playNextAudio() {
        isShowNext = true
        isShowLast = true

        curPlayerPosition++
        if (curPlayerPosition >= (data?.size ?: 0) - 1) {
            curPlayerPosition = (data?.size ?: 0) - 1
            isShowNext = false
            AudioPlayerManager.setLastAudio(true)
        } else AudioPlayerManager.setLastAudio(false)

        // 统计，切换下一首
        var pageContent: MutableMap<String, Any> = HashMap()
        CommonUtil.setBasicStatistics(pageContent)
        pageContent["pagetab"] = "vac"
        pageContent["pagebu"] = "vac_home"
        pageContent["pagecode"] = "vac_home"
        pageContent["uid"] = "" + User.getUserID()
        // The logged position is 1-based.
        pageContent["pos"] = curPlayerPosition + 1
        pageContent["button"] = "下一首"
        CtripActionLogUtil.logCode("c_vac_home_listentrip_radio_click", pageContent)
        startAudioPlay()

        audioShowView?.isShowLastBtn(isShowLast)
        audioShowView?.isShowNextBtn(isShowNext)
        AudioPlayerManager.getTitleChangeListener()?.onTitleChange(data?.getOrNull(curPlayerPosition)?.title ?: "")

        setTitle(data?.getOrNull(curPlayerPosition)?.title, data?.getOrNull(curPlayerPosition)?.subTitle)
    }

    override fun playLastAudio() {
        isShowLast = true
        isShowNext = true

        curPlayerPosition--
        if (curPlayerPosition <= 0) {
            curPlayerPosition = 0
            isShowLast = false
        }
        AudioPlayerManager.setLastAudio(false)

        // 统计，切换上一首
        var pageContent: MutableMap<String, Any> = HashMap()
        CommonUtil.setBasicStatistics(pageContent)
        pageContent["pagetab"] = "vac"
        pageContent["pagebu"] = "vac_home"
        pageContent["pagecode"] = "vac_home"
        pageContent["uid"] = "" + User.getUserID()
        pageContent["pos"] = curPlayerPosition + 1
        pageContent["button"] = "上一首"
        CtripActionLogUtil.logCode("c_vac_home_listentrip_radio_click", pageContent)
        startAudioPlay()

        audioShowView?.isShowNextBtn(isShowNext)
        audioShowView?.isShowLastBtn(isShowLast)
        setTitle(data?.getOrNull(curPlayerPosition)?.title, data?.getOrNull(curPlayerPosition)?.subTitle)
    }

    override fun pauseCurAudio() {
        AudioPlayerManager.pause()
    }

    fun startAudioPlay() {

        // 统计
        var pageContent: MutableMap<String, Any> = HashMap()
        CommonUtil.setBasicStatistics(pageContent)
        pageContent["pagetab"] = "vac"
        pageContent["pagebu"] = "vac_home"
        pageContent["pagecode"] = "vac_home"
        pageContent["uid"] = "" + User.getUserID()
        pageContent["cateogry"] = "音频"

        CtripActionLogUtil.logCode("c_vac_home_listentrip_click", pageContent)
        CTTourLogUtil.e("nx", "c_vac_home_listentrip_click   .................... " + pageContent.toString())

        startPlayer()

        // Progress restarts at zero and a tick is queued one second later; PlayerHandler keeps
        // rescheduling it while playing.
        audioShowView?.setCurProgress(AudioPlayerManager.getDuration(), 0)
        mhandler?.sendMessageDelayed(Message(), 1000)
    }

    override fun startAudioPlayer() {

        // 统计，主动开始播放
        var pageContent: MutableMap<String, Any> = HashMap()
        CommonUtil.setBasicStatistics(pageContent)
        pageContent["pagetab"] = "vac"
        pageContent["pagebu"] = "vac_home"
        pageContent["pagecode"] = "vac_home"
        pageContent["uid"] = "" + User.getUserID()
        pageContent["pos"] = curPlayerPosition + 1
        pageContent["button"] = "播放"

        CtripActionLogUtil.logCode("c_vac_home_listentrip_radio_click", pageContent)
        CTTourLogUtil.e("nx", "c_vac_home_listentrip_radio_click   .................... " + pageContent.toString())


        startAudioPlay()
    }

    override fun reStartAudioPlayer() {
        AudioPlayerManager.reStart()
        mhandler?.sendMessageDelayed(Message(), 1000)
    }

    override fun AudioPlayerComplete() {

        // The increment and decrement cancel out, so the check only asks whether another item
        // follows. With 3 items, index 1 gives 2 < 3 and plays the next track; index 2 gives 3 <
        // 3, which is false, and releases the view. Null data compares against -1, so it always
        // releases.
        curPlayerPosition++
        if (curPlayerPosition < (data?.size ?: -1)) {
            curPlayerPosition--
            playNextAudio()
        } else {
            curPlayerPosition--
            audioShowView?.release()
        }
    }

    override fun relaseAudioPlayerView() {
        // Rewinds to the first item. Next is shown only when more than one item exists, and a
        // single item is flagged to the manager as the last track.
        curPlayerPosition = 0
        isShowLast = false
        isShowNext = (data?.size ?: 0) > 1
        AudioPlayerManager.setLastAudio(!isShowNext)
        audioShowView?.isShowLastBtn(isShowLast)
        audioShowView?.isShowNextBtn(isShowNext)
        setTitle(data?.getOrNull(0)?.title, data?.getOrNull(0)?.subTitle)
        audioShowView?.release()
    }

    override fun pauseAudioPlayerView() {
        audioShowView?.pause()
    }

    /**
     * Resumes the view and queues a new tick, because the loop stops rescheduling once the view
     * leaves the playing state.
     */
    fun reStartAudioPlayerView() {
        audioShowView?.reStart()
        mhandler?.sendMessageDelayed(Message(), 1000)
    }

    fun startAudioPlayerView() {
        audioShowView?.setCurProgress(AudioPlayerManager.getDuration(), 0)
        mhandler?.sendMessageDelayed(Message(), 1000)
    }


    /**
     * Reports false when no show view exists.
     */
    fun isPause() = audioShowView?.isPause() ?: false

    override fun isPlay() = audioShowView?.isRunPlay() ?: false


    class PlayerHandler(outer: AudioPlayerView) : Handler() {
        /**
         * The weak reference lets the view be collected while delayed messages are still queued;
         * after that, ticks do nothing.
         */
        private val viewRef: WeakReference<AudioPlayerView> = WeakReference(outer)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // 播放中且未到结尾时，每秒刷新一次进度
            if (AudioPlayerManager.getCurrentPosition() < AudioPlayerManager.getDuration()
                    && viewRef.get()?.audioShowView?.isRunPlay() == true)
                viewRef.get()?.mhandler?.sendMessageDelayed(Message(), 1000)
            // Progress is refreshed on every tick, including the final one that ends the loop.
            viewRef.get()?.audioShowView?.setCurProgress(AudioPlayerManager.getDuration(), AudioPlayerManager.getCurrentPosition())

        }

    }

}
