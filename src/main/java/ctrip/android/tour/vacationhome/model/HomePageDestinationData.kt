/*
 * Serializable wrapper whose only field is a nullable PageCategoryInfo named data.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

public class HomePageDestinationData : Serializable {
    var data: PageCategoryInfo? = null
}
