/*
 * Holds a type string and a list of large icons, each with nested small-icon sections. parse
 * copies "type" as given and decodes "config" from JSON text into BigIconModel items.
 */
package ctrip.android.tour.tangram.model

import ctrip.android.tour.util.JsonHelper
import java.io.Serializable

class SpreadGridIconModel : Serializable {
    /**
     * Takes the raw column value, so it may become null.
     */
    var type: String? = ""
    /**
     * Starts empty, and becomes null when the decoded "config" result is not an ArrayList.
     */
    var config: ArrayList<BigIconModel>? = ArrayList()

    class BigIconModel :Serializable{
        var destName: String? = ""
        var destId = 0
        var imgSrc: String? = ""
        var sections: ArrayList<SmallIconModel>? = ArrayList()
        var value: String? = ""
    }

    class SmallIconModel :Serializable{
        var appLinkUrl: String? = ""
        var h5LinkUrl: String? = ""
        var destId = 0
        var destName: String? = ""
    }

    companion object {
        fun parse(templateDataList: ArrayList<TemplateData>): SpreadGridIconModel {
            return SpreadGridIconModel().apply {
                for (templateData in templateDataList) {
                    // Only the "type" and "config" keys are read. Other keys are ignored, and a
                    // repeated key keeps its last value.
                    when (templateData.columnKey) {
                        "type" -> this.type = templateData.columnValue
                        "config" -> this.config =
                            JsonHelper.parseArray(
                                templateData.columnValue,
                                BigIconModel::class.java
                            ) as? ArrayList<BigIconModel>
                    }
                }
            }
        }
    }
}
