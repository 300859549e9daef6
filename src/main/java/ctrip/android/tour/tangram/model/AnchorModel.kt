/*
 * Builds the style settings for an anchor navigation bar from a list of key/value template
 * entries. parse starts from a model with default values, walks the list once and overwrites the
 * field whose name matches each entry's columnKey. Keys it does not know are skipped, and a
 * repeated key keeps its last value. Numbers fall back to defaults when missing or not integers,
 * image sizes are converted from rpx, and the floor list is decoded from JSON text.
 */
package ctrip.android.tour.tangram.model

import android.content.Context
import android.graphics.Color
import ctrip.android.tour.tangram.helper.ColorParser
import ctrip.android.tour.tangram.helper.DimenUtil
import ctrip.android.tour.util.JsonHelper

class AnchorModel {
    var anchorStyle = 0 //样式
    /**
     * When the key is absent this stays 120, unconverted; when present, the value (or 120 if it is
     * not an integer) goes through DimenUtil.rpxToDp and is truncated to Int. The same holds for
     * imageWidth.
     */
    var imageHeight = 120 //高
    var imageWidth = 120  //宽
    /**
     * Stays 0 unless parseColorOrDefault yields a color for the entry's text; selectedBgColor
     * follows the same rule.
     */
    var floorBackgroundColor = 0
    var topImage = ""
    var bottomImage = ""
    var defaultBgImage = ""
    var selectedBgImage = ""
    var defaultTextColor: Int = Color.parseColor("") //默认字体颜色
    var selectedTextColor: Int = Color.parseColor("") //选中字体颜色
    var selectedBgColor = 0
    var showOnLoad = 0
    /**
     * Null until an "anchorFloorList" entry arrives, and null again if the decoded result is not
     * an ArrayList, because of the safe cast.
     */
    var anchorFloorList: ArrayList<AnchorFloorModel>? = null

    companion object AnchorModelParser {

        /**
         * A null list yields a model holding only the field defaults.
         */
        fun parse(context: Context, list: ArrayList<TemplateData>?): AnchorModel {
            return AnchorModel().apply {
                list?.forEach {
                    when (it.columnKey) {
                        "anchorStyle" -> this.anchorStyle = it.columnValue?.toIntOrNull() ?: 0
                        "imageHeight" -> this.imageHeight = DimenUtil.rpxToDp(context,
                            it.columnValue?.toIntOrNull() ?: 120).toInt()

                        "imageWidth" -> this.imageWidth = DimenUtil.rpxToDp(context,
                            it.columnValue?.toIntOrNull() ?: 120).toInt()

                        "floorBackgroundColor" -> this.floorBackgroundColor =
                            ColorParser.parseColorOrDefault(0, it.columnValue)
                        "topImage" -> this.topImage = it.columnValue?:""
                        "bottomImage" -> this.bottomImage = it.columnValue?:""
                        "defaultBgImage" -> this.defaultBgImage = it.columnValue?:""
                        "selectedBgImage" -> this.selectedBgImage = it.columnValue?:""
                        "defaultTextColor" -> this.defaultTextColor =
                            ColorParser.parseColor("", it.columnValue)

                        "selectedTextColor" -> this.selectedTextColor =
                            ColorParser.parseColor("", it.columnValue)

                        "selectedBgColor" -> this.selectedBgColor =
                            ColorParser.parseColorOrDefault(0, it.columnValue)

                        "showOnLoad" -> this.showOnLoad =
                            it.columnValue?.toIntOrNull()?:0

                        "anchorFloorList" -> this.anchorFloorList =
                            JsonHelper.parseArray(
                                it.columnValue,
                                AnchorFloorModel::class.java
                            ) as? ArrayList<AnchorFloorModel>

                    }
                }
            }
        }

    }
}
