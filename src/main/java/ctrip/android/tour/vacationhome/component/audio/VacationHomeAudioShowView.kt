/*
 * Displays an audio player bar and keeps its buttons in step with playback through the inherited
 * curPlayState field, which moves between WAITE_PLAY, RUN_PLAY and PAUSE_PLAY. The play button
 * picks an action from the current state, and the next and previous buttons always switch to
 * playing. Each tap first updates the icon and state through start, reStart or pause, then
 * forwards the action to playerViewListener. The owner pushes progress and titles in through
 * setCurProgress and setAudioTitle, and release returns the bar to its waiting state.
 */
package ctrip.android.tour.vacationhome.component.audio

import android.content.Context
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import ctrip.android.tour.R

class VacationHomeAudioShowView : AudioShowView {

    var audioPlayBtn: View? = null
    var audioPlayNext: View? = null
    var audioPlayLast: View? = null
    var audioPlayProgress: ProgressBar? = null
    var audioCurTime: TextView? = null
    var audioTotalTime: TextView? = null
    var audioTitle: TextView? = null
    var audioSubTitle: TextView? = null

    /**
     * Every constructor ends in init, so the layout and click handlers exist however the view is
     * created.
     */
    constructor(context: Context) : super(context){
        init(context)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int)
            : super(context, attrs, defStyleAttr){
        init(context)
    }

    fun init(context: Context){
        // Inflated without a parent, so the layout is attached only by the addView call at the end
        // of init.
        val view = LayoutInflater.from(context).inflate(R.layout.vacation_home_comp_audio_view, null, false)
        audioPlayBtn = view?.findViewById(R.id.vacation_home_audio_play_btn)
        audioPlayNext = view?.findViewById(R.id.vacation_home_audio_play_next)
        audioPlayLast = view?.findViewById(R.id.vacation_home_audio_play_last)
        audioPlayProgress = view?.findViewById(R.id.vacation_home_audio_play_progress) as? ProgressBar
        audioCurTime = view?.findViewById(R.id.vacation_home_audio_cur_time) as? TextView
        audioTotalTime = view?.findViewById(R.id.vacation_home_audio_total_time) as? TextView
        audioTitle = view?.findViewById(R.id.vacation_home_audio_title) as? TextView
        audioSubTitle = view?.findViewById(R.id.vacation_home_audio_sub_des) as? TextView

        // Starting in WAITE_PLAY makes the first tap on the play button take the start branch.
        curPlayState = WAITE_PLAY

        // WAITE_PLAY leads to start, PAUSE_PLAY leads to reStart, and any other state, such as
        // RUN_PLAY, leads to pause.
        audioPlayBtn?.setOnClickListener{
            if (curPlayState == WAITE_PLAY){
                start()
                playerViewListener?.startAudioPlayer()
            } else if (curPlayState == PAUSE_PLAY){
                reStart()
                playerViewListener?.reStartAudioPlayer()
            } else {
                pause()
                playerViewListener?.pauseCurAudio()
            }
        }

        // By default the next button is shown and the previous button is hidden, until
        // isShowNextBtn or isShowLastBtn change them.
        audioPlayNext?.visibility = View.VISIBLE
        audioPlayLast?.visibility = View.GONE

        // Switching tracks always puts the bar into RUN_PLAY with the pause icon, whatever the
        // state was before.
        audioPlayNext?.setOnClickListener {
            start()
            playerViewListener?.playNextAudio()
        }

        audioPlayLast?.setOnClickListener {
            start()
            playerViewListener?.playLastAudio()
        }

        addView(view)
    }

    override fun isShowLastBtn(isShow: Boolean) {
        if (isShow) audioPlayLast?.visibility = View.VISIBLE
        else audioPlayLast?.visibility = View.GONE
    }

    override fun isShowNextBtn(isShow: Boolean) {
        if (isShow) audioPlayNext?.visibility = View.VISIBLE
        else audioPlayNext?.visibility = View.GONE
    }

    override fun setAudioTitle(title: String?, subTitle: String?) {
        // Concatenating with an empty string turns a null title into the text "null".
        audioTitle?.text = "" + title
        audioSubTitle?.text = "" + subTitle
    }

    override fun setCurProgress(maxProgress: Int, curProgress: Int) {
        audioPlayProgress?.max = maxProgress
        audioPlayProgress?.progress = curProgress
        // Both values are divided by 1000 and truncated, so 125400 becomes 125 seconds and is
        // shown as "02:05", and 999 becomes 0 and is shown as "00:00".
        var seconds = curProgress / 1000
        audioCurTime?.text = "" + formatTime(seconds)

        seconds = maxProgress / 1000
        audioTotalTime?.text = "" + formatTime(seconds)
    }

    /**
     * Minutes are not capped at 59, so 3725 seconds gives 62 minutes and 5 seconds, shown as
     * "62:05". Below one minute, 45 gives "00:45" and 7 gives "00:07".
     */
    private fun formatTime(seconds: Int) : String {
        var curTime = ""
        if (seconds >= 60){
            val minute = seconds / 60
            if (minute < 10) curTime += "0$minute"
            else curTime += "$minute"
            val secondRemain = seconds % 60
            if (secondRemain < 10) curTime += ":" + "0$secondRemain"
            else curTime += ":" + "$secondRemain"
        } else {
            if (seconds < 10) curTime += "00:" + "0$seconds"
            else curTime += "00:" + seconds
        }

        return curTime
    }

    /**
     * 关闭播放器
     */
    override fun release() {
        // With a max of 100, both labels show "00:00" and the bar appears empty.
        setCurProgress(100, 0)
        audioPlayBtn?.setBackgroundResource(R.drawable.vacation_home_audio_start_play)
        curPlayState = WAITE_PLAY
    }

    /**
     * 暂停播放
     */
    override fun pause() {
        audioPlayBtn?.setBackgroundResource(R.drawable.vacation_home_audio_start_play)
        curPlayState = PAUSE_PLAY
    }

    /**
     * 开始播放
     */
    override fun start() {
        // start and reStart set the same icon and state; they differ only in which listener call
        // the click handler makes afterward.
        audioPlayBtn?.setBackgroundResource(R.drawable.vacation_home_audio_pause_play)
        curPlayState = RUN_PLAY
    }

    /**
     * 可恢复暂停，重新播放
     */
    override fun reStart() {
        audioPlayBtn?.setBackgroundResource(R.drawable.vacation_home_audio_pause_play)
        curPlayState = RUN_PLAY
    }

}
