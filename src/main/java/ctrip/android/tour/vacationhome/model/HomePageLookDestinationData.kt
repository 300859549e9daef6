/*
 * Serializable root that holds HomePageLookCategoryInfo categories, which in turn hold tabs and
 * then destinations.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageLookDestinationData : Serializable {
    var category: ArrayList<HomePageLookCategoryInfo>? = null
    var count: Int? = null
}
