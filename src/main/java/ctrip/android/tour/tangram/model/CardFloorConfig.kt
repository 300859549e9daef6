/*
 * Builds a card-floor display config from key/value TemplateData entries. parse matches each
 * columnKey to one property and converts its columnValue. Unknown keys are skipped, and a repeated
 * key overwrites the earlier value.
 */
package ctrip.android.tour.tangram.model

import android.graphics.Color
import ctrip.android.tour.util.JsonHelper

class CardFloorConfig {
    var floorBgColor = 0
    var borderRadius = 0f
    var showTag = 0
    var showSubTag = 0
    /**
     * These three default to 1, but parse writes 0 when their entry's value is null or not an
     * integer, so displayType "abc" gives 0, not 1.
     */
    var displayType = 1
    var showMask = 1
    var tagPos = 1
    var tagColor = Color.parseColor("#ffffff")
    /**
     * Replaced wholesale by the cardList entry's JSON array of CardItem; that branch has no
     * try/catch, so an exception from parsing or the cast propagates out of parse.
     */
    var cardList = arrayListOf<CardItem>()

    companion object {

        fun parse(templateDataList: ArrayList<TemplateData>): CardFloorConfig {
            val config = CardFloorConfig()
            for (data in templateDataList) {
                when (data.columnKey) {
                    "floorBgColor" -> {
                        // Color.parseColor throws on null or malformed text; the catch keeps the
                        // field at its previous value, either its default or an earlier entry's
                        // color.
                        try {
                            config.floorBgColor = Color.parseColor(data.columnValue)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    "showTag" -> config.showTag = data.columnValue?.toIntOrNull() ?: 0
                    "showSubTag" -> config.showSubTag = data.columnValue?.toIntOrNull() ?: 0
                    "borderRadius" -> config.borderRadius = data.columnValue?.toFloatOrNull() ?: 0f
                    "displayType" -> config.displayType = data.columnValue?.toIntOrNull() ?: 0
                    "showMask" -> config.showMask = data.columnValue?.toIntOrNull() ?: 0
                    "tagPos" -> config.tagPos = data.columnValue?.toIntOrNull() ?: 0
                    "tagColor" -> {
                        try {
                            config.tagColor = Color.parseColor(data.columnValue)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    "cardList" -> config.cardList = JsonHelper.parseArray(data.columnValue, CardItem::class.java) as ArrayList<CardItem>
                }
            }
            return config
        }

    }
}
