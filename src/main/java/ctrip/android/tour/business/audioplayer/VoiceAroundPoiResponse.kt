/*
 * Holds a parsed VoiceAroundPoi reply: typed data plus head and responseStatus kept as fastjson
 * objects.
 */
package ctrip.android.tour.business.audioplayer

import com.alibaba.fastjson.JSONObject

import java.io.Serializable

/**
 * VoiceAroundPoi
 */
class VoiceAroundPoiResponse : Serializable {
    var data: VoiceAroundPoiData? = null
    var head: JSONObject? = null
    var responseStatus: JSONObject? = null
}
