/*
 * Serializable dialog model whose type defaults to 1; the left button label is non-null, the right
 * one nullable.
 */
package ctrip.android.tour.business.offline

import java.io.Serializable

class TourOffLineProceedingDialogModel : Serializable {
    var type = 1
    var content: String? = null
    var leftButtonText = ""
    var rightButtonText: String? = null
}
