/*
 * Builds a map-marker style view: an icon-font glyph, an optional title under it, a small text
 * bubble and a larger text bubble with an arrow, all placed at the AnimConfig point inside a host
 * parent. The usual order is tourShowBubbleViewInView (or the AnimConfig constructor), then
 * initialize(parent), then tourStartAnimation. initialize attaches the view and sizes every child
 * from measured text and background padding, and may rewrite config.pointX to fit the title in the
 * parent. tourStartAnimation waits for the main queue to go idle and then runs a TOP or BOTTOM
 * sequence. That sequence swaps the small bubble out for the large one, bobs the large bubble,
 * then swaps back. bubbleAnimation holds the running sequence, so a new start cancels the old one
 * and resets the views first.
 */
package ctrip.android.tour.business.bubbleview

import ctrip.android.tour.R
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator

import ctrip.android.tour.util.TypefaceHelper
import kotlin.math.max

class CTTourBubbleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Input for layout and animation; updateLayout also writes pointX back into it when the title
     * is wider than the icon.
     */
    var config : AnimConfig? = null
    /**
     * These view references stay null until initialize runs findViews; every later method reads
     * them with ?. and so does nothing while they are null.
     */
    var fl_container: FrameLayout? = null
    var tv_icon_font: TextView? = null
    var tv_bottom_title : TextView? = null
    var tv_smallbubble : TextView? = null
    var tv_large_bubble : TextView? = null
    var largeBubbleContainer : CustomBadgeContainer? = null
    /**
     * Last started sequence, kept so cancelAnimation can stop it before a new run begins.
     */
    var bubbleAnimation : AnimatorSet? = null

    /**
     * Delegating to the primary constructor runs init (the inflation) before config is set; this
     * is harmless because config is first read in initialize.
     */
    constructor(context: Context,attrs: AttributeSet? = null,animConfig:AnimConfig):this(context,attrs){
        this.config = animConfig
    }

    init {
        inflate(context, R.layout.tour_bubble_point_view_layout, this)
        // Turning off clipping lets children draw outside this view's bounds, which the
        // translations and the negative top margin of the large bubble need.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * 容器的生命期和当前view是一致的
     */

    fun initialize(parent: ViewGroup) {
        // The view must be attached before setupViews, because updateLayout reads the host
        // parent's layoutParams width to re-center the title.
        parent.addView(this, ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        setupViews()
    }

    // 找到视图
    private fun setupViews() {
        findViews()
        updateLayout()
    }

    private fun findViews() {
        // All six ids come from the layout inflated in init; a missing id leaves its field null
        // and makes updateLayout return early.
        fl_container = findViewById(R.id.container_view)
        tv_icon_font = findViewById(R.id.icon_text)
        tv_bottom_title = findViewById(R.id.bottom_text)
        tv_smallbubble = findViewById(R.id.small_bubble)
        tv_large_bubble = findViewById(R.id.big_bubble)
        largeBubbleContainer = findViewById(R.id.big_bubble_container)
        tv_icon_font?.let{
            // The icon text is a single code point from the tour icon font, so it renders only
            // with this typeface applied.
            val bigFont = TypefaceHelper.get(it.context, "fonts/ct_font_tour.ttf")
            it.typeface = bigFont;
            it.text = "\uE953";
        }
    }

    // 更新样式的时机再后续
    private fun updateLayout() {
        // 1.获取俩文本的长度（占的宽，占的高）2. 图标的长度，宽度
        if(config == null || fl_container == null || tv_bottom_title == null || tv_smallbubble == null || tv_large_bubble == null || largeBubbleContainer == null) return
        // Reached only when config and all five checked views are present; tv_icon_font is not
        // part of that check.
        tv_large_bubble?.text = config?.bigBubbleText
        tv_smallbubble?.text = config?.smallBubbleText
        // A null or empty title hides the bottom text, and bubbleTitleRect below becomes an empty
        // Rect, so the title adds nothing to width or height.
        if (TextUtils.isEmpty(config?.title)) {
            tv_bottom_title?.visibility = GONE
        } else {
            tv_bottom_title?.visibility = VISIBLE
            tv_bottom_title?.text = config?.title
        }
        // 1.获取大气泡的宽度，高度，容器的尺寸，以复用
        // 第一步 获取到大气泡的文字宽度，高度
        var bigBubbleTextRect: Rect = tv_large_bubble?.let { it.calculateTextWidthHeight(config?.bigBubbleText ?: "") } ?: Rect()
        // 第二步 获取到容器的宽度，高度,因为容器的印记大小是固定的
        val bigBubbleContainerRect = Rect()
        largeBubbleContainer?.let {
            // The large bubble's padding comes from the container's drawable and not from the text
            // view; the text view itself is sized to the bare text width.
            val backgroundRect = it.orangeDrawable
            backgroundRect?.getPadding(bigBubbleContainerRect)
        }
        // For example, text 100 px wide with container padding of 12 on the left and 12 on the
        // right gives a container width of 124.
        val bigBubbleTotalWidth = bigBubbleTextRect.width() + bigBubbleContainerRect.left + bigBubbleContainerRect.right
        // Saved before the Rect is reused, because only the large bubble's padding belongs in its
        // container height.
        val bigBubbleVerticalPadding = bigBubbleContainerRect.top + bigBubbleContainerRect.bottom
        // 复用
        bigBubbleContainerRect.setEmpty()
        // 2. 获取到小气泡的文字宽度，高度
        // 获取文字背景的padding值
        tv_smallbubble?.let {
            val smallbackgroundRect = it.background
            // bigBubbleContainerRect now holds the small bubble background's padding, or zeros if
            // it has none. The TOP and BOTTOM heights below use the large bubble's padding saved above.
            smallbackgroundRect?.getPadding(bigBubbleContainerRect)
        }
        var smallBubbleTextRect: Rect = tv_smallbubble?.let {
            it.calculateTextWidthHeight(config?.smallBubbleText
                ?: "") } ?: Rect()
        // The padding sits on the small bubble's own background, so it is added to the text width
        // here; for example, 40 + 8 + 8 gives 56.
        val smallBubbleTotalWidth = smallBubbleTextRect.width() + bigBubbleContainerRect.left + bigBubbleContainerRect.right
        var bubbleTitleRect:Rect = if (TextUtils.isEmpty(config?.title)) {
            Rect()
        } else {
            // The earlier guard rules out a null title view, and a non-empty title is known on
            // this branch.
            tv_bottom_title!!.calculateTextWidthHeight(config?.title ?: "")
        }
        // 设置大气泡和小气泡的宽度
        tv_smallbubble?.layoutParams?.let { it.width = smallBubbleTotalWidth }
        // The title and large-bubble views are sized exactly to their measured text, so their own
        // padding is not counted.
        tv_bottom_title?.layoutParams?.let { it.width = bubbleTitleRect.width()}
        tv_bottom_title?.layoutParams?.let { it.height = bubbleTitleRect.height()}
        tv_large_bubble?.layoutParams?.let { it.width = bigBubbleTextRect.width()}
        tv_large_bubble?.layoutParams?.let { it.height = bigBubbleTextRect.height()}
        // iconFont is used as a pixel size; for a title 80 wide and an iconFont of 48, the marker
        // container is 80 wide.
        var maxtotalWidth = max(bubbleTitleRect.width(), config?.iconFont ?: 0)
        // 判断父容器是否超出了整个Panel最大允许的距离
        (parent as? ViewGroup)?.layoutParams?.let {
            // Only a parent with a fixed positive width takes part; MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) skip the adjustment.
            if(it.width > 0){
            // While the title is no wider than the icon, pointX stays as given; otherwise pointX
            // is replaced by the centering value, whatever it was before.
            if(bubbleTitleRect.width() <= (config?.iconFont ?: 0)){
                // 绘图不会超出去
            }else{
                // 会超出，这时候应该要进行动态挪位置
                config?.pointX = ((it.width - bubbleTitleRect.width()) / 2.0).toInt()
            }
         }
        }
        // 应该算上底部文字和原有的大小
        // 顶部向下部分应该算上底部文字高度和iconfont
        val curheight = (config?.iconFont ?: 0) + bubbleTitleRect.height()
        // 大气泡(小气泡本身就出现在容器的角落)
        // 判断上下
        if (config?.location == Location.TOP) {
            // TOP places the large bubble's arrow at its bottom and pushes the container down by
            // curheight, which is the icon size plus the title height.
            largeBubbleContainer!!.arrowPosition = CustomBadgeContainer.Companion.ARROW_POSITION.BOTTOM
            (largeBubbleContainer?.layoutParams as? LayoutParams)?.let {
                it.width = bigBubbleTotalWidth
                // Height is text, vertical padding and arrow; for example, 30 + 10 + 8 = 48.
                it.height = (bigBubbleTextRect.height() + bigBubbleVerticalPadding + CustomBadgeContainer.arrowHeight).toInt()
                it.topMargin = curheight.toInt()
                it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
        } else {
            // BOTTOM places the arrow on top, and the negative margin shifts the container up by
            // the text height plus the arrow height, with no padding counted.
            largeBubbleContainer!!.arrowPosition = CustomBadgeContainer.Companion.ARROW_POSITION.TOP
            (largeBubbleContainer?.layoutParams as? LayoutParams)?.let {
                it.width = bigBubbleTotalWidth
                it.height = (bigBubbleTextRect.height() + bigBubbleVerticalPadding + CustomBadgeContainer.arrowHeight).toInt()
                // For example, text 30 high and an arrow 8 high give a top margin of -38.
                it.topMargin = -(bigBubbleTextRect.height() + CustomBadgeContainer.arrowHeight.toInt())
                it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
        }
        (fl_container!!.layoutParams as? LayoutParams)?.let {
            // The marker container is as wide as the wider of the icon and the title, as tall as
            // both stacked, and anchored top-left at pointX/pointY, where pointX may be the
            // re-centered value from above.
            it.width = maxtotalWidth
            it.height = curheight.toInt()
            it.topMargin = config?.pointY ?: 0
            it.leftMargin = config?.pointX ?: 0
            it.gravity = Gravity.TOP or Gravity.LEFT
        }
    }


    /**
     * Must be called on a thread with a Looper (the UI thread here), since the handler goes on
     * that thread's queue.
     */
    fun tourStartAnimation() {
        // 根据上下俩个
        // 延迟启动动画 -》 实现容器的位移
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            // This runs once the queue has no pending messages; returning false removes the
            // handler, so each call schedules at most one animation.
            override fun queueIdle(): Boolean {
                // A null config or any location other than TOP or BOTTOM schedules nothing.
                when(config?.location){
                    Location.TOP -> {
                        // 上移
                        // 延时播放动画
                        (parent as? ViewGroup)?.postDelayed({
                            playTopAnimation()
                        }, ANIMATION_DELAY_TIME)
                    }
                    Location.BOTTOM -> {
                        // 下移
                        (parent as? ViewGroup)?.postDelayed({ playBottomAnimation() }, ANIMATION_DELAY_TIME)
                    }
                    else -> {}
                }
                return false
            }
        })
    }

    /**
     * Restores the starting state: small bubble at rest and opaque, large bubble transparent at
     * rest; the sequences start from these values.
     */
    private fun resetViews(){
        try {
            tv_smallbubble?.translationY = 0f
            tv_smallbubble?.alpha = 1f
            largeBubbleContainer?.alpha = 0f
            largeBubbleContainer?.translationY = 0f
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Cancelling stops the previous sequence where it is, so the next animation does not fight it
     * over the same properties.
     */
    private fun cancelAnimation(){
        try {
            if(bubbleAnimation != null){
                bubbleAnimation!!.cancel()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only views visible at call time are recolored; a title hidden now keeps its old color if it
     * is shown later.
     */
    fun toggleTextColor(colorInt:Int){
        if(tv_bottom_title != null && tv_bottom_title!!.visibility == VISIBLE){
            tv_bottom_title?.setTextColor(colorInt)
        }
        if(tv_icon_font != null && tv_icon_font!!.visibility == VISIBLE){
            tv_icon_font?.setTextColor(colorInt)
        }
    }
    // todo 应该要监听布局完成才播放动画？
    private fun playBottomAnimation() {
        // Cancel comes before reset, so a still-running animator cannot overwrite the reset
        // values.
        cancelAnimation()
        resetViews()
         val animatorSet = AnimatorSet();
        // 大气泡出现 小气泡消失

        animatorSet.startDelay = (scaleRatio * 500).toLong()
        // Every timing is multiplied by scaleRatio 0.7, so 200 becomes 140 ms, 100 becomes 70 ms
        // and the set's 500 ms start delay becomes 350 ms.
        val resList = mutableListOf<Animator>()
        // 200
        val upanim1 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            0f,
            2f
        );
        // The first three steps wobble the small bubble 0 → 2 → -4 → 2 px; step four lifts it to
        // -15.
        upanim1.interpolator = LinearInterpolator()
        upanim1.duration = (200 * scaleRatio).toLong()
        resList.add(upanim1)

        // 200
        val upanim2 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            2f,
            -4f
        );
        upanim2.interpolator = LinearInterpolator()
        upanim2.duration = (200 * scaleRatio).toLong()
        resList.add(upanim2)


        // 200
        val upanim3 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            -4f,
            2f
        );
        upanim3.interpolator = LinearInterpolator()
        upanim3.duration = (200 * scaleRatio).toLong()
        resList.add(upanim3)

        // 100
        val upanim4 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            2f,
            -15f
        );
        upanim4.interpolator = LinearInterpolator()
        upanim4.duration = (100 * scaleRatio).toLong()
        resList.add(upanim4)
        // 100
        val upanim5 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            -15f,
            -32f
        );
        upanim5.interpolator = LinearInterpolator()
        // upanim5 is not added to resList on its own; it runs inside the parallel step built
        // below.
        upanim5.duration = (100 * scaleRatio).toLong()

        // 小气泡消失
        val anima8 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.ALPHA,
            1f,
            0f
        )
        anima8.duration = (100 * scaleRatio).toLong()
        anima8.interpolator = LinearInterpolator()
        val bubbleAnimator1 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            0f,
            -12f
        )
        bubbleAnimator1.interpolator = LinearInterpolator()
        bubbleAnimator1.duration = (200 * scaleRatio).toLong()

        // 大气泡出现
        val bubbleAlpha = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.ALPHA,
            0f,
            1f
        )
        bubbleAlpha.duration = (200 * scaleRatio).toLong()
        bubbleAlpha.interpolator = LinearInterpolator()
        val uppanim2_ = AnimatorSet()
        // These four run as one sequential step: the small bubble rises to -32 and fades out in 70
        // ms while the large bubble rises to -12 and fades in over 140 ms, so the step lasts 140
        // ms.
        uppanim2_.playTogether(upanim5,anima8,bubbleAnimator1,bubbleAlpha)
        resList.add(uppanim2_)

        // The large bubble then bobs -12 → -6 → -12 → -8, and each leg starts where the previous
        // one ended, so there is no jump.
        val upanim2_1 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            -12f,
            -6f
        )
        upanim2_1.interpolator = LinearInterpolator()
        upanim2_1.duration = (200 * scaleRatio).toLong()
        resList.add(upanim2_1)
        val upanim2_2  = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            -6f,
            -12f
        )
        upanim2_2.interpolator = LinearInterpolator()
        upanim2_2.duration = (200 * scaleRatio).toLong()
        resList.add(upanim2_2)

        val upanim2_3 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            -12f,
            -8f
        )
        upanim2_3.interpolator = LinearInterpolator()
        upanim2_3.duration = (200 * scaleRatio).toLong()
        resList.add(upanim2_3)

        val anima9 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            -8f,
            -12f
        )
        anima9.interpolator = LinearInterpolator()
        // intergap 2000 × 0.7 holds the large bubble still at -8 for 1400 ms before its last rise;
        // this is the time the large bubble is on display.
        anima9.startDelay = (intergap * scaleRatio).toLong()
        anima9.duration = (200 * scaleRatio).toLong()
        resList.add(anima9)

        //////////////////////恢复//////////////////////////

        val uppanim2_2 = AnimatorSet()
        val bubbleAnimator2 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            -12f,
            0f
        )
        bubbleAnimator2.interpolator = LinearInterpolator()
        bubbleAnimator2.duration = (200 * scaleRatio).toLong()
        // 大气泡消失
        val bubbleAlpha2 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.ALPHA,
            1f,
            0f
        )
        bubbleAlpha2.duration = (200 * scaleRatio).toLong()
        bubbleAlpha2.interpolator = LinearInterpolator()


        // 100
        val upanim6 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            -32f,
            -15f
        );
        // The 70 ms delay makes the small bubble start returning and fading in only after the
        // large bubble has begun to sink and fade.
        upanim6.startDelay = (100 * scaleRatio).toLong()
        upanim6.duration = (100 * scaleRatio).toLong()
        upanim6.interpolator = LinearInterpolator()

        // 小气泡出现
        val bubbleAlpha7 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.ALPHA,
            0f,
            1f
        )
        bubbleAlpha7.duration = (100 * scaleRatio).toLong()
        bubbleAlpha7.startDelay = (100 * scaleRatio).toLong()
        bubbleAlpha7.interpolator = LinearInterpolator()
        // This step lasts 140 ms: 140 for the large bubble, and 70 + 70 for the delayed
        // small-bubble animators.
        uppanim2_2.playTogether(bubbleAnimator2,bubbleAlpha2,upanim6,bubbleAlpha7)
        resList.add(uppanim2_2)

        // 100
        val upanim7 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            -15f,
            2f
        );
        upanim7.interpolator = LinearInterpolator()
        upanim7.duration = (100 * scaleRatio).toLong()
        resList.add(upanim7)

        // 200
        val upanim18 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            2f,
            -4f
        );
        upanim18.interpolator = LinearInterpolator()
        upanim18.duration = (200 * scaleRatio).toLong()
        resList.add(upanim18)

        // 200
        val upanim20 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            -4f,
            2f
        );
        upanim20.interpolator = LinearInterpolator()
        upanim20.duration = (200 * scaleRatio).toLong()
        resList.add(upanim20)


        val upanim01 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            2f, 0f
        );
        upanim01.interpolator = LinearInterpolator()
        upanim01.duration = (200 * scaleRatio).toLong()
        resList.add(upanim01)
        // Steps run one after another; after the 350 ms delay they total 490 + 140 + 420 + 1540 +
        // 140 + 490 = 3220 ms.
        animatorSet.playSequentially(resList)
        animatorSet.start()
        // Stored after start so the next run or cancelAnimation can reach it.
        bubbleAnimation = animatorSet
    }


    private fun playTopAnimation() {
        // Same cancel-then-reset order as the bottom sequence, for the same reason.
        cancelAnimation()
        resetViews()
        val resList = mutableListOf<Animator>()
        val animatorSet = AnimatorSet();
        // 大气泡出现 小气泡消失
        animatorSet.startDelay = (scaleRatio * 500).toLong()
        // 200
        val upanim1 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            0f,
            2f
        );
        upanim1.interpolator = LinearInterpolator()
        upanim1.duration = (200 * scaleRatio).toLong()
        resList.add(upanim1)

        // 200
        val upanim2 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            2f,
            -4f
        );
        upanim2.interpolator = LinearInterpolator()
        upanim2.duration = (200 * scaleRatio).toLong()
        resList.add(upanim2)

        // 200
        val upanim3 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            -4f,
            76f
        );
        // In the TOP sequence the small bubble drops from -4 to 76, moving down 80 px, while it
        // fades out.
        upanim3.interpolator = LinearInterpolator()
        upanim3.duration = (200 * scaleRatio).toLong()
        // 消失 第4个动画，消失
        val upanim4_1 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.ALPHA,
            1f, 0f
        )
        upanim4_1.interpolator = LinearInterpolator()
        upanim4_1.duration = (200 * scaleRatio).toLong()
        val upanim2_ = AnimatorSet()
 val bubbleAnimator1 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            0f,
            12f
 )
        // The 70 ms delay on the large bubble lets the small bubble begin leaving before the large
        // bubble moves to +12 and fades in.
        bubbleAnimator1.startDelay = (100 * scaleRatio).toLong()
        bubbleAnimator1.interpolator = LinearInterpolator()
        bubbleAnimator1.duration = (200 * scaleRatio).toLong()
        // 大气泡出现
        val bubbleAlpha = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.ALPHA,
            0f,
            1f
        )
        bubbleAlpha.startDelay = (100 * scaleRatio).toLong()
        bubbleAlpha.interpolator = LinearInterpolator()
        bubbleAlpha.duration = (200 * scaleRatio).toLong()
        // 4个动画一起执行
        upanim2_.setDuration(300)
        // setDuration(300) on the set overrides all four children's durations with an unscaled 300
        // ms; their 70 ms delays still apply, so this step takes 370 ms.
        upanim2_.playTogether(upanim3,upanim4_1,bubbleAnimator1,bubbleAlpha)
        resList.add(upanim2_)
        // 200
        val tranlateanim1 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            12f,
           6f
        )
        tranlateanim1.interpolator = LinearInterpolator()
        tranlateanim1.duration = (200 * scaleRatio).toLong()
        resList.add(tranlateanim1)

        val tranlateanim2 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            6f,
            12f
        )
        tranlateanim2.interpolator = LinearInterpolator()
        tranlateanim2.duration = (200 * scaleRatio).toLong()
        resList.add(tranlateanim2)

        val tranlateanim3 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            12f,
            8f
        )
        tranlateanim3.interpolator = LinearInterpolator()
        tranlateanim3.duration = (200 * scaleRatio).toLong()
        resList.add(tranlateanim3)

        val tranlateanim4 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            8f,
            12f
        )
        // A literal 2000 × 0.7 = 1400 ms hold; intergap is not used here, so changing intergap
        // affects only the bottom sequence.
        tranlateanim4.startDelay = (2000 * scaleRatio).toLong()
        tranlateanim4.interpolator = LinearInterpolator()
        tranlateanim4.duration = (200 * scaleRatio).toLong()
        resList.add(tranlateanim4)

        // 恢复
        val upanim2_2 = AnimatorSet()
        // This overrides all four children with 300 × 0.7 = 210 ms; the two delayed small-bubble
        // animators end at 70 + 210 = 280 ms, which sets the step's length.
        upanim2_2.setDuration((300 * scaleRatio).toLong())
        val resetlistAmim1 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.TRANSLATION_Y,
            12f,
            0f
        )
        resetlistAmim1.interpolator = LinearInterpolator()
        resetlistAmim1.duration = (200 * scaleRatio).toLong()
        // 大气泡消失
        val resetlistAmim2 = ObjectAnimator.ofFloat(
            largeBubbleContainer,
            View.ALPHA,
            1f,
            0f
        )
        resetlistAmim2.interpolator = LinearInterpolator()
        resetlistAmim2.duration = (200 * scaleRatio).toLong()
        val resetlistAmim3 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            76f,
            -4f
        )
        // The small bubble comes back from 76 to -4; -4 matches the start of the next wobble step,
        // so there is no jump.
        resetlistAmim3.startDelay = (100 * scaleRatio).toLong()
        resetlistAmim3.interpolator = LinearInterpolator()
        resetlistAmim3.duration = (200 * scaleRatio).toLong()

        val resetlistAmim4 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.ALPHA,
            0f, 1f
        )
        resetlistAmim4.startDelay = (100 * scaleRatio).toLong()
        resetlistAmim4.interpolator = LinearInterpolator()
        resetlistAmim4.duration = (200 * scaleRatio).toLong()
        upanim2_2.playTogether(resetlistAmim1,resetlistAmim2,resetlistAmim3,resetlistAmim4)
        resList.add(upanim2_2)
        // 200
        val bigtextToSmall1 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            -4f,
            2f
        );
        bigtextToSmall1.interpolator = LinearInterpolator()
        bigtextToSmall1.duration = (200 * scaleRatio).toLong()
        resList.add(bigtextToSmall1)
        // 200
        val bigtextToSmall2 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            2f,
            -4f
        );
        bigtextToSmall2.interpolator = LinearInterpolator()
        bigtextToSmall2.duration = (200 * scaleRatio).toLong()
        resList.add(bigtextToSmall2)


        val bigtextToSmall3 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            -4f,
            2f
        );
        bigtextToSmall3.interpolator = LinearInterpolator()
        bigtextToSmall3.duration = (200 * scaleRatio).toLong()
        resList.add(bigtextToSmall3)


        // The final step leaves the small bubble at translation 0, the value resetViews uses.
        val upanim01 = ObjectAnimator.ofFloat(
            tv_smallbubble,
            View.TRANSLATION_Y,
            2f, 0f
        );
        upanim01.interpolator = LinearInterpolator()
        upanim01.duration = (200 * scaleRatio).toLong()
        resList.add(upanim01)
        animatorSet.playSequentially(resList)
        animatorSet.start()
        bubbleAnimation = animatorSet
    }

    companion object{
        /**
         * Scales every duration and delay in both sequences, except the fixed 300 ms set duration
         * in the TOP sequence.
         */
        val scaleRatio = 0.7f
        /**
         * Hold time in unscaled milliseconds; it is read only by the bottom sequence.
         */
        val intergap = 2000f

        /**
         * Returns null when the config string cannot be turned into an AnimConfig; the view it
         * returns is not attached yet, so the caller still has to call initialize and then
         * tourStartAnimation.
         */
        fun tourShowBubbleViewInView(config: String, activity: Activity): CTTourBubbleView? {
            val configdata = parseJsonConfig(config,activity)
            configdata ?: return null
            return CTTourBubbleView(activity, animConfig = configdata)
        }
    }
}
