/*
 * Fills a LinearLayout with small styled text tags, and provides helpers that fade a color's alpha
 * and read a view's on-screen top and bottom. addTags clears the layout, creates up to maxTags
 * TextViews, and adds each one from a posted runnable only if the running estimated width still
 * fits the layout. withAlpha supplies the faded border and fill colors.
 */
package ctrip.android.tour.tangram.helper

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorInt
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.util.CommonUtil
import kotlin.math.roundToInt

class TagLayout {
    companion object TagHelper {
        /**
         * 添加TAG
         */
        fun addTags(
            context: Context?, style: Int?, tagsArray: List<String>?,
            tagsLayout: LinearLayout?, textColor: Int?, maxTags: Int
        ) {
            // Any exception thrown while building the tags is caught and only printed.
            try {
                tagsLayout?.run {
                    removeAllViews()
                    var totalWidth = 0
                    // The index counts every entry, empty strings included, so an empty entry
                    // still uses one of the maxTags slots. For example, maxTags 3 with
                    // ["a","","b","c"] shows only "a" and "b".
                    tagsArray?.forEachIndexed { index, s ->
                        if (index < maxTags && s.isNotEmpty()) {
                            val tagView = TextView(context)
                            tagView.text = s
                            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                            tagView.setSingleLine()
                            tagView.ellipsize = TextUtils.TruncateAt.END
                            tagView.setPadding(
                                CommonUtil.dp2px(context, 3f),
                                CommonUtil.dp2px(context, 1f),
                                CommonUtil.dp2px(context, 3f),
                                CommonUtil.dp2px(context, 1f)
                            )
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            params.run {
                                if (index == 0) {
                                    setMargins(0, 0, 0, 0)
                                } else {
                                    setMargins(CommonUtil.dp2px(context, 3.35f), 0, 0, 0)
                                }
                            }
                            tagView.layoutParams = params
                            tagView.gravity = Gravity.CENTER_VERTICAL
                            // A null textColor falls back to a fixed color here, while withAlpha
                            // uses its own separate default.
                            tagView.setTextColor(textColor ?: Color.parseColor("#19A0F0"))

                            val bgDrawable = GradientDrawable()
                            // Style 1 draws a white rounded box with a 1 px stroke at 30% of the
                            // color's alpha. Style 2 fills with 12% of that alpha. Any other style
                            // leaves the drawable without a fill or stroke.
                            when (style) {
                                1 -> {
                                    bgDrawable.setColor(Color.parseColor("#FFFFFF"))
                                    bgDrawable.cornerRadius = CommonUtil.dp2px(context, 3f).toFloat()
                                    bgDrawable.setStroke(1, withAlpha(textColor, 0.3f))
                                }

                                2 -> {
                                    bgDrawable.setColor(withAlpha(textColor, 0.12f))
                                    bgDrawable.cornerRadius = CommonUtil.dp2px(context, 3f).toFloat()
                                }
                            }
                            tagView.background = bgDrawable
                            // The width is read when each runnable runs. The runnables share
                            // totalWidth, and each one adds the measured text width plus 6 dp of
                            // padding and 3.35 dp of margin. Because the total only grows, once
                            // one tag overflows, every later tag is dropped too, even a shorter
                            // one.
                            post {
                                val tmpPaint = Paint()
                                tmpPaint.textSize = CommonUtil.dp2px(context, 11f).toFloat()
                                totalWidth += tmpPaint.measureText(s).toInt()
                                totalWidth += CommonUtil.dp2px(context, 6f) + CommonUtil.dp2px(context, 3.35f)
                                if (totalWidth <= width) {
                                    addView(tagView)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 解析颜色得到Alpha透明度的颜色
         */
        fun withAlpha(@ColorInt color: Int?, alpha: Float): Int {
            val baseColor = color ?: Color.parseColor("#4D19A0F0")
            // The existing alpha is scaled rather than replaced: an opaque color with alpha 0.3
            // gives round(255 * 0.3) = 77.
            val a: Int =
                (Color.alpha(baseColor) * alpha).roundToInt()
            val r = Color.red(baseColor)
            val g = Color.green(baseColor)
            val b = Color.blue(baseColor)
            return Color.argb(a, r, g, b)
        }

        /**
         * 获取View在页面中的位置top
         */
        fun getLocationTop(view: View?): Int {
            val location = IntArray(2)
            view?.getLocationOnScreen(location)
            // For a null view the array stays zeroed, so 0 is returned.
            return location[1]
        }

        /**
         * 获取View在页面中的位置bottom
         */
        fun getLocationBottom(view: View?): Int {
            val location = IntArray(2)
            view?.getLocationOnScreen(location)
            // The bottom is the top plus the view's height, and a null view gives 0.
            return if (view == null) location[1] else location[1] + view.height
        }
    }
}
