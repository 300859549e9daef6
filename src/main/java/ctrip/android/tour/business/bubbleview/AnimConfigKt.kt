/*
 * Turns a bubble's JSON settings into an AnimConfig, converting dp values to pixels, clipping the
 * texts to fixed lengths and filling defaults for missing fields. It also builds sample JSON
 * strings in that same shape and measures text bounds for a TextView.
 */
@file:JvmName("AnimConfigKt")

package ctrip.android.tour.business.bubbleview

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import ctrip.android.tour.util.CommonUtil
import org.json.JSONObject

// 延时显示的时间
private val animationDelayTime: Long = 3000
/**
 * Read-only view of the 3000 ms delay.
 */
val ANIMATION_DELAY_TIME: Long get() = animationDelayTime

/**
 * 解析气泡配置json 处理非空
 */
fun parseJsonConfig(json: String, context: Context): AnimConfig? {
    // Any parse failure, such as malformed JSON, returns null instead of throwing; missing text
    // fields come back from optString as empty strings.
    try {
        val detailJson = JSONObject(json)
        val pointX = detailJson.optDouble("pointX")
        val pointY = detailJson.optDouble("pointY")
        var title = detailJson.optString("title")
        var smallBubbleText = detailJson.optString("smallBubbleText")
        var bigBubbleText = detailJson.optString("bigBubbleText")
        val location = detailJson.optString("location")
        val iconFont = detailJson.optInt("iconFont")

        val pointXInt = CommonUtil.dp2px(context, pointX.toFloat())
        val pointYInt = CommonUtil.dp2px(context, pointY.toFloat())
        if (TextUtils.isEmpty(title)) title = ""
        // Texts are cut to fixed lengths: the title to 4 chars, the big bubble to 12 and the small
        // bubble to 3, so "ABCDEF" becomes "ABCD".
        if (title.length > 4) {
            title = title.substring(0, 4)
        }
        if (bigBubbleText.length > 12) {
            bigBubbleText = bigBubbleText.substring(0, 12)
        }
        if (smallBubbleText.length > 3) {
            smallBubbleText = smallBubbleText.substring(0, 3)
        }
        val orientation = if (TextUtils.isEmpty(location)) "bottom" else location
        // An iconFont that is missing, zero or negative falls back to 25 dp; any positive value is
        // itself taken as dp.
        val icon = if (iconFont <= 0) CommonUtil.dp2px(context, 25f) else CommonUtil.dp2px(context, iconFont.toFloat())
        // Only "top", in any letter case, gives Location.TOP; an empty or any other value gives
        // BOTTOM.
        val bubbleLocation = if ("top".equals(orientation, true)) Location.TOP else Location.BOTTOM
        return AnimConfig(pointXInt, pointYInt, title, smallBubbleText, bigBubbleText, bubbleLocation, icon)
    } catch (e: Exception) {
        return null
    }
}

/**
 * The float iconFont 25.0 is read back by optInt as 25.
 */
fun testConfigString(location: String): String {
    val json = JSONObject()
    json.put("pointX", 2)
    json.put("pointY", 4.5)
    json.put("title", "")
    json.put("smallBubbleText", "Hi~")
    json.put("bigBubbleText", "咨询悦行客服~")
    json.put("location", location)
    json.put("iconFont", 25.0f)
    return json.toString()
}

fun testConfigStringForDetail(location: String, titleText: String, smallBubbleText: String, bigBubbleText: String): String {
    val json = JSONObject()
    json.put("pointX", 16.5)
    json.put("pointY", 7.5)
    json.put("title", titleText)
    // An empty small-bubble text becomes "Hi~"; the other texts go in unchanged and are clipped
    // only when parseJsonConfig reads them.
    if(smallBubbleText.isEmpty()){
        json.put("smallBubbleText", "Hi~")
    }else {
        json.put("smallBubbleText", smallBubbleText)
    }
    json.put("bigBubbleText", bigBubbleText)
    json.put("location", location)
    json.put("iconFont", 25.0f)
    return json.toString()
}

/** 计算文字的宽高, 文字为空时返回空的Rect */
fun TextView.calculateTextWidthHeight(text: String?): Rect {
    return if(TextUtils.isEmpty(text)) {
        Rect()
    }else {
        this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST))

        // The width comes from the paint's text measure; the height spans fontMetrics top
        // (negative, above the baseline) to bottom, so top -20 and bottom 5 give a Rect 25 tall.
        val textLength = this.paint.measureText(text).toInt()
        val top = this.paint.fontMetrics.top.toInt()
        val bottom = this.paint.fontMetrics.bottom.toInt()
        Rect(0, top, textLength, bottom)
    }
}
