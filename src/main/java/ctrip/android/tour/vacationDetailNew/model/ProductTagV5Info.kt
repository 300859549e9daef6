package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable

/**
 * A product tag of a recommended product.
 */
class ProductTagV5Info : Serializable {
    var tagName: String? = null

    var isHighlight: Boolean = false
}
