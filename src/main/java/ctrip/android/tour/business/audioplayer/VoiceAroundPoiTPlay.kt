/*
 * Two t_play call counters, count and maxCount, both starting at zero.
 */
package ctrip.android.tour.business.audioplayer

import java.io.Serializable

/**
 * VoiceAroundPoi tplay实体类
 */
class VoiceAroundPoiTPlay : Serializable {
    var count: Int = 0
    var maxCount: Int = 0
}
