/*
 * Shows a one-off speech bubble just below a top row and centered over a filter row, then bobs it
 * up and down, fades it out and removes it. computeShouldShow compares a cached timestamp with the
 * current time and sets shouldShowBubble once a day has passed, so it must run before layout for
 * the bubble to appear. onMeasure then builds the bubble on the first pass where both rows are
 * measured and stores the show time in the cache. After a one-second delay, playBubbleAnimation
 * runs the animation sequence, and the bubble is detached when that sequence ends.
 */
package ctrip.android.tour.business.advancedSearch

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.bubbleview.CTTourBubbleView
import ctrip.android.tour.business.bubbleview.CustomBadgeContainer
import ctrip.android.tour.business.bubbleview.calculateTextWidthHeight
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil

class RouteConsultBubbleContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Non-null once a bubble was built and not cleared when the animation detaches it, so
     * onMeasure does not build a second bubble for this instance.
     */
    var largeBubbleContainer: CustomBadgeContainer? = null
    /**
     * Set only by computeShouldShow and never reset to false here.
     */
    var shouldShowBubble = false
    /**
     * Last started animation set, kept so a replay can cancel it first.
     */
    var bubbleAnimation: AnimatorSet? = null

    fun computeShouldShow() {
        try {
            val now = System.currentTimeMillis()
            val showTimeStr = CTTourDBCacheUtil.getInstance().getAsString("advancedSeachBubbleShowTime")
            // A missing or empty cached value counts as 0, so the bubble is due; a non-numeric
            // value throws, is caught below and leaves the flag unchanged.
            val showTime: Long = if (TextUtils.isEmpty(showTimeStr) || showTimeStr == null) 0 else showTimeStr.toLong()
            // Due once at least a full day has passed: stored 1,000 and now 86,401,000 gives
            // 86,401,000 <= 86,401,000, which is true.
            if (showTime + MILLISECOND_OF_ONE_DAY <= now) {
                shouldShowBubble = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measure runs many times; the null check keeps the bubble from being built twice, and
        // showBubble builds nothing while the rows are unmeasured, so later passes try again.
        if (shouldShowBubble && largeBubbleContainer == null) {
            showBubble()
        }
    }

    private fun showBubble() {
        val topContainer = findViewById<LinearLayout>(R.id.ll_day_select1)
        val fliterContainer = findViewById<LinearLayout>(R.id.ll_right_view_layout2)
        // Needs a live Activity and a top row with a height, because that height sets the bubble's
        // top margin.
        if (!isActivityGone && topContainer != null && topContainer.measuredHeight > 0) {
            // The filter row must be visible and have a width, because the bubble is centered on
            // it.
            if (context != null && fliterContainer != null && fliterContainer.visibility == View.VISIBLE) {
                if (fliterContainer.measuredWidth > 0) {
                    var bubbleLayoutParams: FrameLayout.LayoutParams
                    var text: TextView
                    var topOffset: Int
                    try {
                        largeBubbleContainer = CustomBadgeContainer(getContext())
                        text = TextView(getContext())
                        text.text = "Hi，有问题找我哟"
                        text.setTextColor(Color.WHITE)
                        text.gravity = Gravity.CENTER
                        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                        largeBubbleContainer!!.arrowPosition = CustomBadgeContainer.Companion.ARROW_POSITION.TOP
                        // Measured text bounds; the same rect is reused below to receive the
                        // drawable padding.
                        val bubbleSize = calculateTextWidthHeight(text, "Hi，有问题找我哟")
                        topOffset = 0
                        bubbleLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        bubbleLayoutParams.gravity = Gravity.CENTER
                        val bubbleWidth = bubbleSize.width()
                        val bubbleHeight = bubbleSize.height()

                        // Width and height are copied out first because getPadding overwrites this
                        // rect; emptying it leaves zero padding if there is no drawable.
                        bubbleSize.setEmpty()
                        largeBubbleContainer?.getOrangeDrawable()?.getPadding(bubbleSize)

                        // Outer bubble size is padding plus text, and the height also adds the
                        // arrow: text 100x30 with 10 padding on each side and an 8 arrow gives
                        // 120x58.
                        val offsetWidth = (bubbleSize.left + bubbleWidth + bubbleSize.right).toInt()
                        val offsetHeight = (bubbleSize.top + bubbleHeight + bubbleSize.bottom + CustomBadgeContainer.getArrowHeight()).toInt()
                        val fliterWidth = fliterContainer.measuredWidth
                        // With margin params, the filter row's left margin is taken as its left
                        // edge; otherwise its left padding is used, since topOffset is 0. For
                        // example, margin 20, row width 200 and bubble width 120 give 20 + 100 -
                        // 60 = 60.
                        val fliterLeftMargin = if (fliterContainer.layoutParams is ViewGroup.MarginLayoutParams)
                            (fliterContainer.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
                        else
                            fliterContainer.paddingLeft + topOffset

                        // center the bubble horizontally over the filter container
                        val leftOffset: Double = fliterLeftMargin.toDouble() + (fliterWidth.toDouble() / 2.0) - (offsetWidth.toDouble() / 2.0)

                        // The text is centered inside the bubble with wrap-content params, and the
                        // params variable is then reused for placing the bubble itself.
                        largeBubbleContainer?.addView(text, bubbleLayoutParams)
                        // Fixed size from the computed outer dimensions, anchored top-left and
                        // placed only by its margins.
                        bubbleLayoutParams = FrameLayout.LayoutParams(offsetWidth, offsetHeight)
                        bubbleLayoutParams.gravity = Gravity.LEFT or Gravity.TOP
                        // Overlaps the bottom edge of the top row by 5 dp.
                        bubbleLayoutParams.topMargin = topContainer.measuredHeight - CommonUtil.dp2px(context, 5f)
                        bubbleLayoutParams.leftMargin = leftOffset.toInt()
                        addView(largeBubbleContainer, bubbleLayoutParams)
                        largeBubbleContainer?.setVisibility(View.VISIBLE)
                        postDelayed({ playBubbleAnimation() }, 1000)
                        // Saving the time right away starts the one-day wait that
                        // computeShouldShow checks for later instances.
                        CTTourDBCacheUtil.getInstance().put("advancedSeachBubbleShowTime", System.currentTimeMillis().toString())
                    } catch (ex: Exception) {
                        val parent = largeBubbleContainer?.getParent()
                        if (parent == this) {
                            removeView(largeBubbleContainer)
                        }
                        largeBubbleContainer = null
                    }

                }
            }
        }
    }

    private fun playBubbleAnimation() {
        // Does nothing if the Activity started finishing during the one-second delay.
        if (!isActivityGone) {
            largeBubbleContainer?.setVisibility(View.VISIBLE)
            // Starts from rest: any leftover offset is cleared and any earlier run is cancelled
            // before a new sequence is built.
            resetBubbleTranslation()
            cancelBubbleAnimation()
            val animators = ArrayList<Animator>(6)
            val bubbleAnimatorSet = AnimatorSet()
            // scalRatio is 1, so the timings are plain milliseconds: a 500 ms start delay, then
            // 200 ms for each step.
            bubbleAnimatorSet.startDelay = (scalRatio * 500).toLong()
            // Bounce path in pixels: up to -12, down to -6, up to -12, down to -8, then up to -12
            // again.
            var animator = ObjectAnimator.ofFloat(largeBubbleContainer, View.TRANSLATION_Y, 0F, -12F)
            animator.interpolator = LinearInterpolator()
            animator.duration = (scalRatio * 200).toLong()
            animators.add(animator)

            animator = ObjectAnimator.ofFloat(largeBubbleContainer, View.TRANSLATION_Y, -12F, -6F)
            animator.interpolator = LinearInterpolator()
            animator.duration = (scalRatio * 200).toLong()
            animators.add(animator)

            animator = ObjectAnimator.ofFloat(largeBubbleContainer, View.TRANSLATION_Y, -6F, -12F)
            animator.interpolator = LinearInterpolator()
            animator.duration = (scalRatio * 200).toLong()
            animators.add(animator)

            animator = ObjectAnimator.ofFloat(largeBubbleContainer, View.TRANSLATION_Y, -12F, -8F)
            animator.interpolator = LinearInterpolator()
            animator.duration = (scalRatio * 200).toLong()
            animators.add(animator)

            animator = ObjectAnimator.ofFloat(largeBubbleContainer, View.TRANSLATION_Y, -8F, -12F)
            animator.interpolator = LinearInterpolator()
            // This last rise first waits an extra CTTourBubbleView.getIntergap() ms, scaled by
            // scalRatio.
            animator.startDelay = (CTTourBubbleView.getIntergap() * scalRatio).toLong()
            animator.duration = (scalRatio * 200).toLong()
            animators.add(animator)

            // Final step returns to 0 while alpha fades to 0, both playing together over 200 ms.
            val animator2 = AnimatorSet()
            val animator3 = ObjectAnimator.ofFloat(largeBubbleContainer, View.TRANSLATION_Y, -12F, 0F)
            animator3.interpolator = LinearInterpolator()
            animator3.duration = (scalRatio * 200).toLong()
            val animator4 = ObjectAnimator.ofFloat(largeBubbleContainer, View.ALPHA, 1F, 0F)
            animator4.duration = (scalRatio * 200).toLong()
            animator4.interpolator = LinearInterpolator()
            animator2.playTogether(*arrayOf<Animator>(animator3, animator4))
            animators.add(animator2)

            // Steps run one after another, about 500 + 6 × 200 = 1,700 ms plus the gap.
            bubbleAnimatorSet.playSequentially(animators)
            bubbleAnimatorSet.start()
            bubbleAnimation = bubbleAnimatorSet
            bubbleAnimatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // Detaches the faded bubble from this container once the sequence ends.
                override fun onAnimationEnd(animation: Animator?) {
                    try {
                        removeView(largeBubbleContainer)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
        }
    }

    private fun cancelBubbleAnimation() {
        try {
            bubbleAnimation?.cancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun resetBubbleTranslation() {
        try {
            largeBubbleContainer?.setTranslationY(0f)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // true when the host is not an Activity or the Activity is finishing
    private val isActivityGone: Boolean
        get() {
            // A context that is not an Activity also counts as gone, so no bubble is built or
            // animated for it.
            val activity = context as? Activity
            return activity == null || activity.isFinishing
        }

    companion object {
        /**
         * Multiplier for every animation delay and duration; 1 leaves them unchanged.
         */
        val scalRatio = 1
        /**
         * 86,400,000 ms, which fits easily in an Int.
         */
        const val MILLISECOND_OF_ONE_DAY = 24 * 60 * 60 * 1000
    }
}
