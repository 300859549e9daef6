/*
 * One product's card data. The String fields default to empty strings and the numbers to zero, so
 * only tagGroup and its members can be null.
 */
package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable
import java.util.ArrayList

/**
 * One recommended product of the window-recommend section.
 */
class WindowRecommendProductInfo : Serializable {
    var productId: Long = 0

    var name: String = ""

    var productPatternName: String = ""

    var imgUrl: String = ""

    var minPrice: Double = 0.0

    var persons: Int = 0

    var active: Boolean = false

    var tagGroup: TagGroup? = null

    class TagGroup : Serializable {
        var recDesc: String? = null

        var specialTagList: ArrayList<ProductTagV5Info>? = null
    }
}
