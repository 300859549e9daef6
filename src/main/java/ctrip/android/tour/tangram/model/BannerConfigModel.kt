/*
 * Collects banner settings from key/value template entries. parse starts from default values and,
 * for each entry, overwrites the field whose name matches its columnKey, so a repeated key keeps
 * its last value and unknown keys are ignored.
 */
package ctrip.android.tour.tangram.model

import ctrip.android.tour.tangram.helper.ColorParser

class BannerConfigModel {
    /**
     * 0 when no "backgroundColor" entry exists or parseColorOrDefault falls back.
     */
    var backgroundColor: Int = 0
    var bannerImageLink: String = ""
    var clickLinkHttp = ""
    var clickLinkNative = ""
    var clickLinkHybrid = ""
    /**
     * 750 is used both when the key is absent and when its value is not an integer. Unlike
     * AnchorModel, sizes are kept as given and not converted.
     */
    var imageWidth = 750
    var imageHeight = 750

    companion object BannerConfigParser {

        fun parse(templateDataList: ArrayList<TemplateData>): BannerConfigModel {
            return BannerConfigModel().apply {
                for (templateData in templateDataList) {
                    when (templateData.columnKey) {
                        "bannerImageLink" -> this.bannerImageLink = templateData.columnValue?:""
                        "imageWidth" -> this.imageWidth = templateData.columnValue?.toIntOrNull()?:750
                        "imageHeight" -> this.imageHeight =
                            templateData.columnValue?.toIntOrNull()?:750

                        "clickLinkHttp" -> this.clickLinkHttp = templateData.columnValue?:""
                        "clickLinkNative" -> this.clickLinkNative = templateData.columnValue?:""
                        "clickLinkHybrid" -> this.clickLinkHybrid = templateData.columnValue?:""
                        "backgroundColor" -> this.backgroundColor =
                            ColorParser.parseColorOrDefault(0, templateData.columnValue)

                    }

                }
            }
        }
    }

}
