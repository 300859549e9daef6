package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Window-recommend products (IndexWindowRecommend Data) and where they are shown (0 = top).
 */
class WindowRecommend : Serializable {
    var showLocation: Int = -1

    var productInfoList: ArrayList<WindowRecommendProductInfo>? = null
}
