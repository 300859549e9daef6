/*
 * A FrameLayout draws its own bubble: a drawable body plus a filled triangular arrow, with the
 * children moved so they sit inside the body. onDraw sizes the body to the measured height minus
 * the arrow height, draws it and then calls drawArrow. drawChild moves each child by half the
 * arrow height toward the same side as the body offset. arrowPosition and arrowHorizonTalOffset
 * are read on every draw, so changes take effect on the next redraw.
 */
package ctrip.android.tour.business.bubbleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.support.v4.content.ContextCompat
import ctrip.android.tour.R

/**
 * des:角标容器，使用自定义方式绘制气泡背景和箭头
 * 1、在onDraw中绘制背景drawable和箭头
 * 2、在drawChild中移动child的位置，使得child可以绘制完全
 */
class CustomBadgeContainer @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attributeSet, defStyle) {

    var arrowPosition = ARROW_POSITION.BOTTOM //气泡指示箭头位置

    val orangeDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.tour_bubble_bg_blue_shape)

    /**
     * This is the fraction of the width at which the arrow's left edge starts; with 0.5 and width
     * 200 the arrow spans x 100 to 113, with its apex at 106.5.
     */
    var arrowHorizonTalOffset = DEFAULT_ARROW_HORIZONTAL_OFFSET //气泡指示角标的左边偏移 默认是居中的位置

    /**
     * A ViewGroup skips onDraw by default when it has no background, so the flag must be cleared
     * for the body and arrow to appear.
     */
    init { setWillNotDraw(false) } //主要解决被裁剪的问题,避免自己的绘制被干掉

    /**
     * These are created once and reused on every draw rather than allocated per frame.
     */
    val paddingRect: Rect by lazy { Rect() }
    val lazyPath: Path by lazy { Path().apply { fillType = Path.FillType.WINDING } }
    val arrowPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF7700") } }

    /**
     * For BOTTOM the child is shifted down by 3 canvas units, and for TOP it is shifted up by 3.
     * The canvas is translated back so each child starts from the same origin. The result is
     * super's invalidate flag.
     */
    override fun drawChild(canvas: Canvas?, child: View?, drawingTime: Long): Boolean {
        return if (arrowPosition == ARROW_POSITION.BOTTOM) {
            canvas!!.translate(0f, arrowHeight / 2)
            val arrowNewBottomYPoint = super.drawChild(canvas, child, drawingTime)
            canvas.translate(0f, -arrowHeight / 2)
            arrowNewBottomYPoint
        }else {
            canvas!!.translate(0f, -arrowHeight / 2)
            val arrowNewTopYPoint = super.drawChild(canvas, child, drawingTime)
            canvas.translate(0f, arrowHeight / 2)
            arrowNewTopYPoint
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        val currentWidth = measuredWidth
        // The body height leaves room for the arrow: a measured height of 40 gives a body 34 tall.
        val currentHeight = measuredHeight - arrowHeight

        // Nothing is drawn before layout or when the view is no taller than the arrow.
        if ((currentWidth<=0) || (currentHeight<=0)) return

        orangeDrawable?.let {
            it.bounds.left = 0
            it.bounds.top = 0
            it.bounds.right = currentWidth
            it.bounds.bottom = currentHeight.toInt()
            paddingRect.apply {
                left = 0
                top = 0
                right = currentWidth
                bottom = currentHeight.toInt()
            }
            it.bounds = paddingRect

            // The bitwise or is zero only when both scroll offsets are zero.
            if((scrollX or scrollY) == 0) {
                when(arrowPosition) {
                    ARROW_POSITION.TOP -> {
                        it.draw(canvas)
                    }
                    ARROW_POSITION.BOTTOM -> {
                        // For BOTTOM the body is pushed down by the arrow height, which leaves the
                        // top strip free for the arrow.
                        canvas.translate(0f, arrowHeight)
                        it.draw(canvas)
                        canvas.translate(0f, -arrowHeight)
                    }
                }
                drawArrow(canvas)
            }else {
                //如果scrollX或scrollY中有不为0的情况, 需要android:background的偏离
                //移动到正确位置后再绘制,绘制结束后, 再将坐标移回去原来的位置

                canvas.translate(scrollX.toFloat(), scrollY.toFloat())
                // The canvas is first shifted by the scroll offset so the body and arrow stay
                // fixed in the view while the content scrolls; the shift is undone after the arrow
                // is drawn.
                when(arrowPosition) {
                    ARROW_POSITION.TOP -> {
                        it.draw(canvas)
                    }
                    ARROW_POSITION.BOTTOM -> {
                        canvas.translate(0f, arrowHeight)
                        it.draw(canvas)
                        canvas.translate(0f, -arrowHeight)
                    }
                }
                //绘制箭头
                drawArrow(canvas)
                canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
            }
        }
    }

    fun drawArrow(canvas: Canvas) {
        val currentWidth = measuredWidth
        val currentHeight = measuredHeight - arrowHeight
        lazyPath.reset()
        when(arrowPosition) {
            ARROW_POSITION.TOP -> {
                lazyPath.fillType = Path.FillType.WINDING
                // For TOP the triangle hangs below the body, with its base on the body's bottom
                // edge and its apex pointing down at the full measured height.
                lazyPath.moveTo(currentWidth * arrowHorizonTalOffset, currentHeight)
                lazyPath.lineTo(currentWidth * arrowHorizonTalOffset + (arrowWidth / 2), currentHeight + arrowHeight)
                lazyPath.lineTo(currentWidth * arrowHorizonTalOffset + arrowWidth, currentHeight)
                canvas.drawPath(lazyPath, arrowPaint)
            }
            ARROW_POSITION.BOTTOM -> {
                // For BOTTOM the triangle sits in the top strip, with its base at y = arrowHeight
                // and its apex at y 0, pointing up.
                lazyPath.moveTo(currentWidth * arrowHorizonTalOffset, arrowHeight)
                lazyPath.lineTo(currentWidth * arrowHorizonTalOffset + (arrowWidth / 2), 0f)
                lazyPath.lineTo(currentWidth * arrowHorizonTalOffset + arrowWidth, arrowHeight)
                canvas.drawPath(lazyPath, arrowPaint)
            }
        }
    }

    companion object {
        val DEFAULT_ARROW_HORIZONTAL_OFFSET = 0.5f //气泡指示箭头左边偏移 默认居中的位置
        /**
         * The arrow sizes are used directly as canvas units and are not converted from dp.
         */
        val arrowHeight = 6f // 气泡指示箭头的高度
        val arrowWidth = 13f // 气泡指示箭头的宽度
        enum class ARROW_POSITION(val direction: Int) {  //气泡角标位置枚举
            BOTTOM(0), TOP(1)
        }
    }
}
