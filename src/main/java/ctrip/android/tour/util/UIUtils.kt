/*
 * Helpers that show toasts halfway down the screen, scale text sizes and margins from a 375-wide
 * design to the current screen width, resize views and build a layered shadow background. All the
 * scaling uses one ratio: the screen width divided by DEFAULT_SCREEN_WIDTH, multiplied by the
 * value written in the layout XML.
 */
package ctrip.android.tour.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import ctrip.android.tour.R

fun showToastMiddleOfScreen(context: Context, text: String) {
    try {
        val screenHeight: Int = CommonUtil.getScreenHeight(context)

        val toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
        // Top gravity with a y offset of half the screen height puts the toast's top edge at the
        // middle of the screen.
        toast.setGravity(Gravity.TOP, 0, screenHeight / 2)
        toast.show()
    } catch (ignored: Throwable) {
    }
}

fun showToastWithCustomViewMiddleOfScreen(activity: Activity, text: String) {
    try {
        val inflater = LayoutInflater.from(activity)
        // The view is inflated without a parent. If the root or the message view has another type,
        // the safe casts below give null instead of throwing.
        val cv = inflater.inflate(R.layout.v_toast_rent_brabdejending, null)

        val tvMessage = (cv as? ViewGroup)?.findViewById<View>(R.id.tv_rent_toast_brandojeccting) as? TextView
        tvMessage ?.apply {
            gravity = Gravity.CENTER
            this.text = text
        }

        val screenHeight = CommonUtil.getScreenHeight(activity)
        val toast = Toast(activity)
        toast.view = cv as? ViewGroup
        toast.setGravity(Gravity.TOP, 0, screenHeight / 2)
        toast.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * @param dpValueInXml        当前xml中的dp值
 */
fun adjustTextSize(context: Context, tv: TextView?, dpValueInXml: Float) {
    tv ?: return

    val currentScreenWidth = CommonUtil.getScreenWidth(context).toFloat()
    // Pixel size grows linearly with screen width; e.g. 14 dp on a 1080 px wide screen gives 1080
    // * 14 / 375 = 40.32 px.
    val newPixSize = currentScreenWidth * (dpValueInXml / DEFAULT_SCREEN_WIDTH)
    // setTextSize is skipped when the text already has this size, so the same size isn't applied
    // again.
    if (tv.textSize != newPixSize) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newPixSize)
    }
}

/**
 * @param dpValueInXml        当前xml中的dp值
 */
fun adjustTextSizeBasedOnScreenWidth(context: Context, tv: TextView?, dpValueInXml: Float, screenwidth: Float) {
    tv ?: return

    // Works like adjustTextSize, but it uses a width passed in by the caller instead of reading
    // the screen width.
    val newPixSize = screenwidth * (dpValueInXml / DEFAULT_SCREEN_WIDTH)
    if (tv.textSize != newPixSize) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newPixSize)
    }
}

// width, height 如果不想调节, 则传 ViewGroup.LayoutParams.WRAP_CONTENT 或 ViewGroup.LayoutParams.MATCH_PARENT
/**
 * @param left_        当前xml中的dp值
 * @param top_        当前xml中的dp值
 * @param right_        当前xml中的dp值
 * @param bottom_        当前xml中的dp值
 */
fun adjustViewParams(v: View?, screenWidth: Int, width_: Int, height_: Int, left_: Int, top_: Int, right_: Int, bottom_: Int) {
    // Width and height are applied as given, without scaling, and only the four margins are
    // scaled. A view whose params aren't MarginLayoutParams is left unchanged.
    val params = v ?.layoutParams as? ViewGroup.MarginLayoutParams
    params?.apply {
        width = width_
        height = height_
        leftMargin = dpValueToPix(screenWidth, left_).toInt()
        topMargin = dpValueToPix(screenWidth, top_).toInt()
        rightMargin = dpValueToPix(screenWidth, right_).toInt()
        bottomMargin = dpValueToPix(screenWidth, bottom_).toInt()
    }
    v ?.apply {
        // Assigning layoutParams again makes the view request a layout with the changed values.
        if (params != null) layoutParams = params
    }
}

fun adjustViewWidth(v: View?, width: Int) {
    val params = v ?.layoutParams
    params?.apply {
        this.width = width
    }
    v ?.apply {
        if (params != null) layoutParams = params
    }
}

fun adjustViewHeight(v: View?, height: Int) {
    val params = v ?.layoutParams
    params?.apply {
        this.height = height
    }
    v ?.apply {
        if (params != null) layoutParams = params
    }
}

fun createShadowBg(radisInPx: Float): LayerDrawable {

    val shadowColor: IntArray =
        IntArray(10) {
            var old: Int = 246
            var n: Int = 10

            Color.argb(14 * it + n, old - it, old - it, old - it)
        }

    val mDrawables: Array<Drawable?> = arrayOfNulls<Drawable>(shadowColor.size + 1)

    shadowColor.forEachIndexed { index, color ->
        val roundRectShape = RoundRectShape(
            floatArrayOf(radisInPx, radisInPx, radisInPx, radisInPx, radisInPx, radisInPx, radisInPx, radisInPx), RectF(), null
        )

        val shapeDrawable = ShapeDrawable(roundRectShape)
        // Bottom padding is 1 for the first five layers and 2 for the rest. A LayerDrawable insets
        // each layer by the padding of the layers before it, so the shadow builds up mostly below
        // the face.
        shapeDrawable.setPadding(0, 0, 0, (index / 5) + 1)
        shapeDrawable.paint.color = color
        shapeDrawable.paint.style = Paint.Style.FILL_AND_STROKE
        shapeDrawable.paint.strokeWidth = 0.8f

        mDrawables[index] = shapeDrawable
    }

    val roundRectShape = RoundRectShape(
        floatArrayOf(radisInPx, radisInPx, radisInPx, radisInPx, radisInPx, radisInPx, radisInPx, radisInPx), RectF(), null
    )

    // A thin outline drawn under the white rounded fill. Its 1 px padding insets the fill by one
    // pixel on every side inside the nested LayerDrawable.
    val shapeDrawable = ShapeDrawable(roundRectShape)
    shapeDrawable.paint.color = Color.parseColor("#F6F8FA")
    shapeDrawable.setPadding(1, 1, 1, 1)
    shapeDrawable.paint.style = Paint.Style.STROKE

    val pointDrawable = GradientDrawable()
    pointDrawable.setColor(Color.WHITE)
    pointDrawable.cornerRadius = radisInPx

    val pointDrawable2 = LayerDrawable(arrayOf<Drawable>(shapeDrawable, pointDrawable))

    // The card face goes last, so it is drawn on top of all ten shadow layers.
    mDrawables[shadowColor.size] = pointDrawable2

    return LayerDrawable(mDrawables)
}

fun dpValueToPix(currentScreenWidth: Int, dpValueInXml: Int): Float {
    // For example, 16 dp on a 720 px wide screen gives 720 * 16 / 375 = 30.72 px.
    return currentScreenWidth * (dpValueInXml.toFloat() / DEFAULT_SCREEN_WIDTH)
}

/**
 * The design width that layout values are written for; every scaling helper divides by it.
 */
const val DEFAULT_SCREEN_WIDTH = 375.0f
