/*
 * Turns color strings into ARGB ints. parseColor prefers an indexed color string over a fallback
 * string, and parseColorOrDefault falls back to a given int when its string is missing or cannot
 * be parsed.
 */
package ctrip.android.tour.tangram.helper

import android.graphics.Color

class ColorParser {
    companion object ColorHelper {
        //解析颜色
        fun parseColor(backColor: String?, indexInTcsColors: String?): Int {
            // Parse errors from backColor are never caught in either branch, so they reach the
            // caller.
            return if (indexInTcsColors.isNullOrEmpty()) {
                //颜色索引为空时，用默认颜色
                Color.parseColor(backColor)
            } else {
                //颜色索引有值时，用颜色索引得到颜色，解析失败时用默认颜色
                runCatching {
                    Color.parseColor(indexInTcsColors)
                }.getOrElse { Color.parseColor(backColor) }
            }
        }

        //解析颜色并返回默认颜色
        fun parseColorOrDefault(defaultColor: Int, backgroundColor: String?): Int {
            return if (backgroundColor.isNullOrEmpty()) {
                defaultColor
            } else {
                runCatching {
                    Color.parseColor(backgroundColor)
                }.getOrDefault(defaultColor)
            }
        }
    }
}
