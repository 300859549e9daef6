/*
 * Serializable destination with a keyword name, an id and a type, all nullable strings, carried in
 * association events.
 */
package ctrip.android.tour.business.component.advancedSearch

import java.io.Serializable

class AdvancedSearchDestinationModel : Serializable {
    /**
    目的地关键字，名称
     */
    var kwd: String? = null

    /**
     * 目的地id
     */
    var poid: String? = null
    /**
     * 目的地type
     */
    var poidType: String? = null
}
