/*
 * Clips the corners of a RelativeLayout in two steps. It draws the children into an offscreen
 * layer, then erases a corner shape at each corner whose radius is above zero. Setting
 * roundLayoutRadius copies one value to all four private radii. They start at zero, so nothing is
 * cut until it is set.
 */
package ctrip.android.tour.vacationhome.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 带四个角圆角的RelativeLayout，PS: 此Layout内可以用ImageView("scaleType=centerCrop")来展示正常图片，圆角不会破坏图片
 */

class RoundCornerRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Does not request a redraw itself; the new radius appears on the next draw pass.
     */
    var roundLayoutRadius: Float = 0f
        set(value) {
            field = value
            topLeftRadius = roundLayoutRadius
            topRightRadius = roundLayoutRadius
            bottomLeftRadius = roundLayoutRadius
            bottomRightRadius = roundLayoutRadius
        }

    init {
        setWillNotDraw(false)
    }

    private val cornerPaint: Paint by lazy {
        Paint().apply {
            color = Color.RED
            isAntiAlias = true
            style = Paint.Style.FILL
            // DST_OUT removes the layer's pixels wherever this paint covers them, in proportion to
            // its alpha; the red color only supplies an opaque alpha.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
    }

    private val layerPaint: Paint by lazy {
        Paint().apply { xfermode = null }
    }

    private val path: Path by lazy {
        Path()
    }

    private var topLeftRadius = roundLayoutRadius
    private var topRightRadius = roundLayoutRadius
    private var bottomLeftRadius = roundLayoutRadius
    private var bottomRightRadius = roundLayoutRadius

    override fun dispatchDraw(canvas: Canvas) {
        // The layer gives DST_OUT only this view's content to erase. Without it, the corner paths
        // would also clear whatever the canvas already held beneath this view.
        canvas?.saveLayer(RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), layerPaint, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        drawTopLeftCorner(canvas)
        drawTopRightCorner(canvas)
        drawBottomLeftCorner(canvas)
        drawBottomRightCorner(canvas)
        // Restoring composites the layer, now missing its corners, onto the canvas.
        canvas?.restore()
    }

    private fun drawTopLeftCorner(canvas: Canvas?) {
        // For r = 10 the path is the 10x10 square at the origin minus the quarter circle of the
        // 20x20 oval, with the arc running counter-clockwise from (10, 0) to (0, 10).
        if (topLeftRadius <= 0) return

        path.reset()
        path.moveTo(0f, topLeftRadius)
        path.lineTo(0f, 0f)
        path.lineTo(topLeftRadius, 0f)
        path.arcTo(RectF(0f, 0f, topLeftRadius * 2, topLeftRadius * 2), -90f, -90f)
        path.close()
        canvas?.drawPath(path, cornerPaint)
    }

    private fun drawTopRightCorner(canvas: Canvas?) {
        if(topRightRadius <= 0) return

        val viewWidth = width.toFloat()
        path.reset()
        path.moveTo(viewWidth - topRightRadius, 0f)
        path.lineTo(viewWidth, 0f)
        path.lineTo(viewWidth, topRightRadius)
        // The arc runs from the right-edge point (width, r) back up to (width - r, 0), closing the
        // square minus its quarter circle.
        path.arcTo(RectF(viewWidth - topRightRadius * 2, 0f, viewWidth, topRightRadius * 2), 0f, -90f)
        path.close()
        canvas?.drawPath(path, cornerPaint)
    }

    private fun drawBottomLeftCorner(canvas: Canvas?) {
        if (bottomLeftRadius <= 0 )return

        val viewHeight = height.toFloat()
        path.reset()
        path.moveTo(0f, viewHeight - bottomLeftRadius)
        path.lineTo(0f, viewHeight)
        path.lineTo(bottomLeftRadius, viewHeight)
        // The arc runs from the bottom point (r, height) to the left point (0, height - r).
        path.arcTo(RectF(0f, viewHeight - bottomLeftRadius * 2, bottomLeftRadius * 2, viewHeight), 90f, 90f)
        path.close()
        canvas?.drawPath(path, cornerPaint)
    }

    private fun drawBottomRightCorner(canvas: Canvas?) {
        if(bottomRightRadius <= 0) return

        val viewHeight = height.toFloat()
        val viewWidth = width.toFloat()
        path.reset()
        path.moveTo(viewWidth - bottomRightRadius, viewHeight)
        path.lineTo(viewWidth, viewHeight)
        path.lineTo(viewWidth, viewHeight - bottomRightRadius)
        // The arc runs from the right point (width, height - r) to the bottom point (width - r,
        // height).
        path.arcTo(RectF(viewWidth - bottomRightRadius * 2, viewHeight - bottomRightRadius * 2, viewWidth, viewHeight), 0f, 90f)
        path.close()
        canvas?.drawPath(path, cornerPaint)
    }
}
