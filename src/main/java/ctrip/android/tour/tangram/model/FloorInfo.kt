/*
 * Fills a title settings object from the floor's key/value rows in one pass. Unknown keys are
 * skipped, a repeated key keeps its last value, and absent keys leave the initial values. Every
 * string field except the three click-link ones ends up non-null, since a null value becomes "".
 */
package ctrip.android.tour.tangram.model

import android.content.Context
import android.graphics.Color
import ctrip.android.tour.tangram.helper.ColorParser
import ctrip.android.tour.tangram.helper.DimenUtil

/**
 * Floor title settings (three title styles), read from the floor's template rows.
 */
class FloorInfo {
    var title: String = ""
    var titleColor = Color.parseColor("#333333")
    var subtitle: String = ""
    var subtitleColor = Color.parseColor("#999999")
    var iconUrl: String = ""
    var arrowIconUrl: String = ""
    var moreIconUrl: String = ""
    var moreText: String = ""
    var moreTextColor = Color.parseColor("#999999")
    var showMore = 0
    var backgroundImage: String = ""
    var backgroundColor = Color.TRANSPARENT
    /**
     * Set from the row's number passed through DimenUtil.rpxToDp, with a missing or non-numeric
     * value passed as 0.
     */
    var margin = 0f
    var useTitle1 = 0
    var useTitle3 = 0
    /**
     * The three click-link rows are kept here in order: clickLinkNative in jumpUrl,
     * clickLinkHybrid in jumpParam and clickLinkHttp in jumpType.
     */
    var jumpUrl: String? = null
    var jumpParam: String? = null
    var jumpType: String? = null

    companion object {
        fun create(context: Context?, templateDataList: ArrayList<TemplateData>): FloorInfo {
            val info = FloorInfo()
            for (data in templateDataList) {
                val value = data.columnValue
                // Color rows pass the field's current color as the fallback, which is its initial
                // color or one set by an earlier row with the same key. Integer rows read null or
                // non-numeric values as 0.
                when (data.columnKey) {
                    "title" -> info.title = value ?: ""
                    "titleColor" -> info.titleColor = ColorParser.parseColorOrDefault(info.titleColor, value)
                    "subtitle" -> info.subtitle = value ?: ""
                    "subtitleColor" -> info.subtitleColor = ColorParser.parseColorOrDefault(info.subtitleColor, value)
                    "iconUrl" -> info.iconUrl = value ?: ""
                    "arrowIconUrl" -> info.arrowIconUrl = value ?: ""
                    "moreIconUrl" -> info.moreIconUrl = value ?: ""
                    "moreText" -> info.moreText = value ?: ""
                    "moreTextColor" -> info.moreTextColor = ColorParser.parseColorOrDefault(info.moreTextColor, value)
                    "showMore" -> info.showMore = value?.toIntOrNull() ?: 0
                    "backgroundImage" -> info.backgroundImage = value ?: ""
                    "backgroundColor" -> info.backgroundColor = ColorParser.parseColorOrDefault(info.backgroundColor, value)
                    "margin" -> info.margin = DimenUtil.rpxToDp(context, value?.toIntOrNull() ?: 0)
                    "useTitle1" -> info.useTitle1 = value?.toIntOrNull() ?: 0
                    "useTitle3" -> info.useTitle3 = value?.toIntOrNull() ?: 0
                    "clickLinkNative" -> info.jumpUrl = value
                    "clickLinkHybrid" -> info.jumpParam = value
                    "clickLinkHttp" -> info.jumpType = value
                }
            }
            return info
        }
    }
}
