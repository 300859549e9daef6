/*
 * Reads x and y offsets from template key/value entries and converts each from rpx to dp with
 * DimenUtil.rpxToDp.
 */
package ctrip.android.tour.tangram.model

import android.content.Context
import ctrip.android.tour.tangram.helper.DimenUtil

class PositionConfig {
    var xPos = 0f
    var yPos = 0f

    companion object {
        fun fromTemplates(context: Context, data: ArrayList<TemplateData>): PositionConfig {
            val positionConfig = PositionConfig()
            for (templateData in data) {
                // Only xPos and yPos are read. A missing or non-numeric value is converted as 0,
                // and a repeated key keeps its last value.
                when (templateData.columnKey) {
                    "xPos" -> positionConfig.xPos =
                            DimenUtil.rpxToDp(context, templateData.columnValue?.toIntOrNull() ?: 0)
                    "yPos" -> positionConfig.yPos =
                            DimenUtil.rpxToDp(context, templateData.columnValue?.toIntOrNull() ?: 0)
                }
            }
            return positionConfig
        }
    }
}
