/*
 * getSize reserves the text width plus padding on both sides. draw fills and outlines a box of
 * that width spanning the full line height, then draws the text inside it.
 */
package ctrip.android.tour.util.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text as a small label: a rounded box filled with [bgColor] and outlined in
 * [textColor], with the text in [textColor].
 */
class RoundBackgroundColorSpan(private val textColor: Int, private val bgColor: Int) : ReplacementSpan() {

    private val padding = 6f
    private val radius = 4f

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Truncated to int, so text 40.5 px wide gives 40.5 + 12 = 52. The font metrics are left
        // alone, so the line height does not change.
        return (paint.measureText(text, start, end) + 2 * padding).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = paint.measureText(text, start, end) + 2 * padding
        val rect = RectF(x, top.toFloat(), x + width, bottom.toFloat())
        val oldColor = paint.color
        val oldStyle = paint.style
        paint.color = bgColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = textColor
        paint.style = Paint.Style.STROKE
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.style = Paint.Style.FILL
        canvas.drawText(text ?: "", start, end, x + padding, y.toFloat(), paint)
        // The paint is shared with the surrounding text, so its color and style are put back.
        paint.color = oldColor
        paint.style = oldStyle
    }
}
