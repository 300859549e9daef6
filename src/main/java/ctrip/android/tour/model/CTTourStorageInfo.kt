/*
 * Serializable district record with id, name, string coordinates and an integer isDefalut flag.
 */
package ctrip.android.tour.model

import java.io.Serializable

/**
 * 定位缓存
 */
class CTTourStorageInfo : Serializable {
    var districtid = 0
    var districtname: String? = null
    var lat: String? = null
    var lon: String? = null

    var isDefalut = 0
}
