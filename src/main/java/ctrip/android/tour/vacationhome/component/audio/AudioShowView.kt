/*
 * Base for player display views: subclasses draw the title, buttons and progress and report taps
 * through playerViewListener, while curPlayState tracks playback so the player can query it.
 */
package ctrip.android.tour.vacationhome.component.audio

import android.content.Context
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.widget.RelativeLayout

abstract class AudioShowView : RelativeLayout {
    var playerViewListener: PlayerViewListener? = null
    val WAITE_PLAY = 10
    val RUN_PLAY = 11
    val PAUSE_PLAY = 12
    val STOP_PLAY = 13
    /**
     * Starts as waiting. isRunPlay and isPause compare against it, so the player's progress loop
     * continues only while it equals RUN_PLAY.
     */
    var curPlayState = WAITE_PLAY

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    abstract fun setAudioTitle(title: String?, subTitle:String?)

    abstract fun isShowLastBtn(isShow: Boolean)

    abstract fun isShowNextBtn(isShow: Boolean)

    abstract fun setCurProgress(maxProgress: Int, curProgress: Int)

    abstract fun start()

    abstract fun pause()

    abstract fun reStart()

    abstract fun release()

    fun isRunPlay() = curPlayState == RUN_PLAY

    fun isPause() = curPlayState == PAUSE_PLAY
}
