/*
 * Passes over-scroll events to a replaceable listener and cuts fling speed to a quarter before
 * handing it on to the normal scrolling.
 */
package ctrip.android.tour.priceCalendar.component

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * description: fling 速度减为四分之一的 HorizontalScrollView
 */
class CustomHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * By default the listener does nothing, so over-scrolls are ignored until a caller assigns
     * one.
     */
    var onOverScrolledListener: (Int, Int, Boolean, Boolean) -> Unit = {
        scrollX,
        scrollY,
        clampedX,
        _ ->

    }

    override fun onOverScrolled(
        scrollX: Int,
        scrollY: Int,
        clampedX: Boolean,
        clampedY: Boolean
    ) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // The listener runs after the superclass has handled the over-scroll.
        onOverScrolledListener(scrollX, scrollY, clampedX, clampedY)
    }

    override fun fling(velocityX: Int) {
        // Integer division truncates, so 4003 becomes 1000, and any speed between -3 and 3 becomes
        // 0.
        super.fling(velocityX / 4)
    }

}
