/*
 * Holds one nearby hot destination entry: four text and link strings, a tag, and two fields that
 * toString leaves out.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class AroundHotDestResponseModel : Serializable {
    var Desc: String? = null
    var title: String? = null
    var Url: String? = null
    var keyword: String? = null
    var Tag: String? = null

    /**
     * Default false and 0, and neither is printed by toString.
     */
    var exposure: Boolean = false
    var position: Int = 0

    /**
     * Prints only the five strings, labelling title and keyword with capitalised names.
     */
    override fun toString(): String {
        return "AroundHotDestResponseModel(" +
                " Desc=" + Desc +
                ", Title=" + title +
                ", Url=" + Url +
                ", Keyword=" + keyword +
                ", Tag=" + Tag +
                ")"
    }
}
