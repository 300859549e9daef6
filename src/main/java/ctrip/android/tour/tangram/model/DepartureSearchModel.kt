/*
 * Builds the floor's settings by walking its key/value rows once and setting the field that each
 * known key names. Keys not listed are ignored, and a key that appears twice keeps its last value.
 * A field whose row is absent keeps its initial value.
 */
package ctrip.android.tour.tangram.model

import android.graphics.Color
import ctrip.android.tour.tangram.helper.ColorParser

/**
 * Settings of the departure-city + search-box floor, read from its template rows.
 */
class DepartureSearchModel {
    var displayType = 0
    var hint: String? = ""
    var hintColor = Color.WHITE
    var textColor = Color.WHITE
    var iconColor = Color.WHITE
    var imageUrl: String? = ""
    var backgroundColor = Color.TRANSPARENT
    var transparentBackground = 0
    var departNativeUrl: String? = ""
    var departHybridUrl: String? = ""
    var searchNativeUrl: String? = ""
    var searchHybridUrl: String? = ""
    var ceiling = 0
    var customHeader = 0

    companion object {
        fun parse(templateDataList: ArrayList<TemplateData>): DepartureSearchModel {
            val model = DepartureSearchModel()
            for (data in templateDataList) {
                // Integer rows fall back to 0 on a null or non-numeric value, so "2" gives 2 and
                // "abc" gives 0. Color rows pass a fixed color as the fallback, the same one as
                // the field's initial value. String rows copy the value as is, so a present row
                // with a null value replaces the "" default with null.
                when (data.columnKey) {
                    "displayType" -> model.displayType = data.columnValue?.toIntOrNull() ?: 0
                    "hint" -> model.hint = data.columnValue
                    "hintColor" -> model.hintColor = ColorParser.parseColorOrDefault(Color.WHITE, data.columnValue)
                    "textColor" -> model.textColor = ColorParser.parseColorOrDefault(Color.WHITE, data.columnValue)
                    "iconColor" -> model.iconColor = ColorParser.parseColorOrDefault(Color.WHITE, data.columnValue)
                    "imageUrl" -> model.imageUrl = data.columnValue
                    "backgroundColor" -> model.backgroundColor = ColorParser.parseColorOrDefault(Color.TRANSPARENT, data.columnValue)
                    "transparentBackground" -> model.transparentBackground = data.columnValue?.toIntOrNull() ?: 0
                    "departNativeUrl" -> model.departNativeUrl = data.columnValue
                    "departHybridUrl" -> model.departHybridUrl = data.columnValue
                    "searchNativeUrl" -> model.searchNativeUrl = data.columnValue
                    "searchHybridUrl" -> model.searchHybridUrl = data.columnValue
                    "ceiling" -> model.ceiling = data.columnValue?.toIntOrNull() ?: 0
                    "customHeader" -> model.customHeader = data.columnValue?.toIntOrNull() ?: 0
                }
            }
            return model
        }
    }
}
