/*
 * Turns a list of key/value template entries into a grid floor configuration. parse starts from a
 * fresh instance that holds the field defaults and overwrites only the fields whose key appears.
 * Entries are applied in list order, so a repeated key keeps its last value, and unknown keys are
 * ignored. Numeric values that are missing or not integers become 0 rather than the field default.
 * Color strings that fail to parse leave the previous color in place.
 */
package ctrip.android.tour.tangram.model

import android.graphics.Color
import ctrip.android.tour.util.JsonHelper

class GridFloorData {

    companion object Factory {

        fun parse(templateDataList: ArrayList<TemplateData>): GridFloorData {
            val seriesData = GridFloorData()
            templateDataList.forEach {
                when (it.columnKey) {
                    "lineNumber" -> {
                        // A present but non-numeric value such as "two" sets rowCount to 0, not
                        // the default of 1; only an absent key keeps 1.
                        seriesData.rowCount = it.columnValue?.toIntOrNull() ?: 0
                    }

                    "screenNumber" -> {
                        seriesData.pageCount = it.columnValue?.toIntOrNull() ?: 0
                    }

                    "iconNumber" -> {
                        seriesData.columnCount = it.columnValue?.toIntOrNull() ?: 0
                    }

                    "iconStyle" -> {
                        seriesData.style = it.columnValue?.toIntOrNull() ?: 0
                    }

                    "iconTextColor" -> {
                        try {
                            // Color.parseColor throws on an unparsable string, and the catch
                            // swallows it, so textColor stays white or keeps the value from an
                            // earlier iconTextColor entry.
                            seriesData.textColor = Color.parseColor(it.columnValue)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }

                    "bgImage" -> {
                        seriesData.backgroundImageUrl = it.columnValue ?: ""
                    }

                    "sliderDotColor" -> {
                        seriesData.indicatorStyle = it.columnValue?.toIntOrNull() ?: 0
                    }

                    "floorBgColor" -> {
                        try {
                            seriesData.backgroundColor = Color.parseColor(it.columnValue)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }

                    "iconContentList" -> {
                        seriesData.iconList = JsonHelper.parseArray(it.columnValue, IconContent::class.java) as ArrayList<IconContent>
                    }
                }
            }
            return seriesData
        }
    }

    var rowCount: Int = 1       //每屏几行，默认1行

    var pageCount: Int = 1     //每行几屏

    var columnCount: Int = 4       //每屏几个icon

    var style: Int = 1        //icon和文字的排版样式

    var textColor: Int = Color.parseColor("#FFFFFF")        //文字颜色

    var backgroundImageUrl: String = ""

    var iconList: ArrayList<IconContent> = ArrayList()

    var indicatorStyle: Int = 0

    var backgroundColor = 0
}
