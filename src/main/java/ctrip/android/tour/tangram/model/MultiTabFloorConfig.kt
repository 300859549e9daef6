/*
 * Builds a tab floor's display settings from a list of key/value template entries. fromTemplates
 * walks the entries once, matches each columnKey against a fixed set of names and writes the
 * parsed columnValue into a fresh MultiTabFloorConfig. Keys it does not know are ignored, and
 * fields with no matching entry keep their declared defaults. Integer values fall back to a
 * default when missing or non-numeric, margins are converted from rpx to whole pixels, colors go
 * through ColorParser, and the subFloor entry is parsed from JSON into the sub-tab list.
 */
package ctrip.android.tour.tangram.model

import android.content.Context
import android.graphics.Color
import ctrip.android.tour.tangram.helper.ColorParser
import ctrip.android.tour.tangram.helper.DimenUtil
import ctrip.android.tour.util.JsonHelper

/**
 * Mutable holder filled by fromTemplates; each call creates its own instance, so nothing is shared
 * between calls.
 */
class MultiTabFloorConfig {
    var displayStyle = 0//tab展示类型
    var tabLayout = 0
    var tabInteractiveStyle = 0//tab交互方式
    var ceiling = 0//吸顶距离
    var leftMargin = 0//x轴偏移量
    var topMargin = 0
    var bottomMargin = 0
    /**
     * Stays null unless a subFloor entry is present, in which case it is parsed from that entry's
     * JSON array of MultiTabsItem.
     */
    var subTabs: ArrayList<MultiTabsItem>? = null
    /**
     * Starts at 0 and is set from floorBgColor through ColorParser.parseColorOrDefault, which is
     * called with 0 as its first argument.
     */
    var floorBgColor: Int = 0 //tab底板颜色
    var bgBorderColor = Color.parseColor("")//tab背景边框颜色
    var bgBorderHighlightColor = Color.parseColor("")//  tab选中背景边框颜色
    var bgBorderRadius = 0f//tab 背景边框半径
    var tabBgImage = ""//tab背景图
    var highlightTabBgImage = "" //tab选中背景图
    var titleColor = Color.parseColor("")//tab标题颜色
    var subTitleColor = Color.parseColor("")//tab子标题颜色
    var titleHighlightColor = Color.parseColor("")//tab标题选中颜色
    var mainTitleColor = Color.parseColor("")//大标题颜色
    var subTitleHighlightColor = Color.parseColor("")//子标题选中颜色
    var mainTitleHighlightColor = Color.parseColor("")//大标题选中颜色
    /**
     * Defaults to 1, and a missing or non-numeric lineNumber value also yields 1, while the other
     * integer fields fall back to 0.
     */
    var lineNumber = 1
    companion object {
        /**
         * The context is used only for the rpx-to-pixel conversion of the three margin keys.
         */
        fun fromTemplates(
            context: Context,
            templateDataList: ArrayList<TemplateData>
        ): MultiTabFloorConfig {
            val multiTabFloorConfig = MultiTabFloorConfig()
            // Entries are applied in list order, so if a key appears twice the later value
            // overwrites the earlier one.
            for (data in templateDataList) {
                // Parsing is lenient: toIntOrNull and toFloatOrNull turn null or non-numeric text
                // into the fallback, so ceiling "12" gives 12 and ceiling "12px" gives 0. Margins
                // go through DimenUtil.rpxToPx and are truncated toward zero by toInt, so a result
                // of 15.6 becomes 15.
                when (data.columnKey) {
                    "displayStyle" -> multiTabFloorConfig.displayStyle =
                        data.columnValue?.toIntOrNull() ?: 0
                    "tabLayout" -> multiTabFloorConfig.tabLayout =
                        data.columnValue?.toIntOrNull() ?: 0
                    "tabInteractiveStyle" -> multiTabFloorConfig.tabInteractiveStyle =
                        data.columnValue?.toIntOrNull() ?: 0
                    "ceiling" -> multiTabFloorConfig.ceiling = data.columnValue?.toIntOrNull() ?: 0
                    "leftMargin"->multiTabFloorConfig.leftMargin = DimenUtil.rpxToPx(context,data.columnValue?.toIntOrNull() ?: 0).toInt()
                    "topMargin"->multiTabFloorConfig.topMargin = DimenUtil.rpxToPx(context,data.columnValue?.toIntOrNull() ?: 0).toInt()
                    "bottomMargin"->multiTabFloorConfig.bottomMargin = DimenUtil.rpxToPx(context,data.columnValue?.toIntOrNull() ?: 0).toInt()

                    "floorBgColor" -> multiTabFloorConfig.floorBgColor =
                        ColorParser.parseColorOrDefault(0, data.columnValue)
                    "bgBorderColor" -> multiTabFloorConfig.bgBorderColor =
                        ColorParser.parseColor("", data.columnValue)
                    "bgBorderHighlightColor" -> multiTabFloorConfig.bgBorderHighlightColor =
                        ColorParser.parseColor("", data.columnValue)
                    "bgBorderRadius" ->
                        multiTabFloorConfig.bgBorderRadius = data.columnValue?.toFloatOrNull() ?: 0f
                    "tabBgImage" ->
                        multiTabFloorConfig.tabBgImage = data.columnValue ?: ""
                    "highlightTabBgImage" ->
                        multiTabFloorConfig.highlightTabBgImage = data.columnValue ?: ""
                    "titleColor" ->
                        multiTabFloorConfig.titleColor = ColorParser.parseColor(
                            "",
                            data.columnValue
                        )
                    "subTitleColor" ->
                        multiTabFloorConfig.subTitleColor = ColorParser.parseColor(
                            "",
                            data.columnValue
                        )
                    "titleHighlightColor" ->
                        multiTabFloorConfig.titleHighlightColor = ColorParser.parseColor(
                            "",
                            data.columnValue
                        )
                    "mainTitleColor" ->
                        multiTabFloorConfig.mainTitleColor = ColorParser.parseColor(
                            "",
                            data.columnValue
                        )
                    "subTitleHighlightColor" -> multiTabFloorConfig.subTitleHighlightColor =
                        ColorParser.parseColor("", data.columnValue)
                    "mainTitleHighlightColor" -> multiTabFloorConfig.mainTitleHighlightColor =
                        ColorParser.parseColor("", data.columnValue)
                    "subFloor" ->
                        multiTabFloorConfig.subTabs = JsonHelper.parseArray(
                            data.columnValue,
                            MultiTabsItem::class.java
                        ) as ArrayList<MultiTabsItem>
                    "lineNumber" ->
                        multiTabFloorConfig.lineNumber = data.columnValue?.toIntOrNull() ?: 1
                }
            }
            // Returned even for an empty list, in which case every field keeps its declared
            // default.
            return multiTabFloorConfig
        }
    }
}
