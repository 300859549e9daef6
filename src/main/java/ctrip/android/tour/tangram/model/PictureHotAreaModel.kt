/*
 * Describes a background image with clickable rectangular areas, each holding a list of key/value
 * links. parse fills the top-level fields from template entries and decodes hotList from JSON
 * text. After the whole list is read, it adjusts the height when specialCut is set. The nested
 * types are Serializable as well, since they are held in fields of the outer model.
 */
package ctrip.android.tour.tangram.model

import ctrip.android.tour.util.JsonHelper
import java.io.Serializable

class PictureHotAreaModel : Serializable {
    /**
     * Assigned the raw column value, so it can end up null.
     */
    var backgroundImageLink: String? = ""
    var imageWidth = 0
    var imageHeight = 0
    var specialCut = 0
    var hotList: ArrayList<PictureHotAreaClickModel>? = ArrayList()


    class PictureHotAreaClickModel : Serializable {
        var startLeft = 0
        var startTop = 0
        var width = 0
        var height = 0
        val linkUrls: ArrayList<LinkUrls>? = ArrayList()
    }

    class LinkUrls : Serializable {
        var key: String? = ""
        var value: String? = ""
    }

    companion object {
        fun parse(templateDataList: ArrayList<TemplateData>): PictureHotAreaModel {
            return PictureHotAreaModel().apply {
                for (templateData in templateDataList) {
                    when (templateData.columnKey) {
                        "backgroundImageLink" -> this.backgroundImageLink =
                            templateData.columnValue

                        "imageWidth" -> this.imageWidth =
                            templateData.columnValue?.toIntOrNull() ?: 0

                        "imageHeight" -> this.imageHeight =
                            templateData.columnValue?.toIntOrNull() ?: 0

                        "specialCut" -> this.specialCut = templateData.columnValue?.toIntOrNull() ?: 0

                        "hotList" -> {
                            // Replaces the default empty list, and becomes null if the decoded
                            // result is not an ArrayList.
                            this.hotList = JsonHelper.parseArray(
                                templateData.columnValue, PictureHotAreaClickModel::class.java
                            ) as? ArrayList<PictureHotAreaClickModel>
                        }
                    }
                }
                // Runs after the loop, so the order of the imageHeight and specialCut entries does
                // not matter. For example, height 400 with specialCut 1 gives 328, and a missing
                // height gives -72.
                if (this.specialCut == 1) {
                    this.imageHeight -= 72
                }
            }
        }
    }
}
