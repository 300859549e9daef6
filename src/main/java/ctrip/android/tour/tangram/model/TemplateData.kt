package ctrip.android.tour.tangram.model

import java.io.Serializable

/**
 * One key/value row of a floor template.
 */
class TemplateData : Serializable {
    var columnKey: String? = null
    var columnValue: String? = null
}
