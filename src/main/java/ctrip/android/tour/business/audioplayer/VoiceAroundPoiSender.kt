/*
 * Posts a nearby-POI voice request and delivers the reply in two ways. send builds the JSON body
 * (a standard request head plus ver, pageid, bizCode, coordinates, radius and gpsType) and posts
 * it through TourServerSenderManager with a callback. A raw string reply is parsed with fastjson
 * into VoiceAroundPoiResponse and passed to the caller's callback. A typed CTHTTPResponse has its
 * response bean converted to an org.json object, logged and broadcast as "voice_around_response".
 * A null reply, a parse failure or a request failure never reaches the caller's callback.
 */
package ctrip.android.tour.business.audioplayer

import com.alibaba.fastjson.JSONObject

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.httpv2.CTHTTPResponse
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager

/**
 * VoiceAroundPoi
 */
class VoiceAroundPoiSender {

    /**
     * 构建请求json
     */
    private fun buildRequestJson(
        ver: String, pageid: Long, bizCode: String,
        latitude: Double, longitude: Double, radius: Double, gpsType: String
    ): String {
        // The body is built with org.json, even though the response handling below uses fastjson.
        val json = org.json.JSONObject()
        json.put("head", SOABodyHeadHelper.buildRequestHead(null))
        json.put("ver", ver)
        json.put("pageid", pageid)
        json.put("bizCode", bizCode)
        json.put("latitude", latitude)
        json.put("longitude", longitude)
        json.put("radius", radius)
        json.put("gpsType", gpsType)
        return json.toString()
    }

    /**
     * 发送网络请求
     */
    fun send(
        ver: String, pageid: Long, bizCode: String,
        latitude: Double, longitude: Double, radius: Double, gpsType: String,
        callbak: IVoiceAroundPoiCallback
    ) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_BUSINESS,
            RequestUrlsEnum.VoiceAroundPoi,
            buildRequestJson(ver, pageid, bizCode, latitude, longitude, radius, gpsType),
            object : TourHttpCallBack() {
                override fun onResponse(responseString: String?) {
                    responseString?.let {
                        // A reply that fails to parse gives null and is dropped without notifying
                        // the callback.
                        val response = parseResponse(responseString)
                        response?.let {
                            callbak.voiceAroundPoiResponse(response)
                        }
                    }
                }

                override fun onResponse(response: CTHTTPResponse<JSONObject>?) {
                    // The bus event is sent before the superclass handling runs.
                    response?.responseBean?.let { sendResponseEvent(it) }
                    super.onResponse(response)
                }

                // On failure the caller's callback is not invoked, so the caller receives no
                // result at all.
                override fun onFailure(receive: TourHttpFailure?) {
                    // 输出出错message
                    audioToast("VoiceAroundPoi出错 ${receive?.message ?: ""}")
                }
            },
            ""
        )
    }

    /**
     * 解析返回数据
     */
    private fun parseResponse(responseString: String): VoiceAroundPoiResponse? {
        return try {
            JSONObject.parseObject(
                responseString, VoiceAroundPoiResponse::class.java)
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
            null
        }
    }

    /**
     * 把结果通过事件中心发送（bus响应）
     */
    private fun sendResponseEvent(nativeResponse: JSONObject) {
        val response: org.json.JSONObject?
        try {
            // The fastjson object is round-tripped through its string form, because audioLog and
            // CtripEventCenter take org.json objects here; if conversion fails, nothing is logged
            // or sent.
            response = org.json.JSONObject(nativeResponse.toString())
        } catch (exception: Exception) {
            return
        }
        response?.let {
            audioLog(response)
            CtripEventCenter.getInstance().sendMessage("voice_around_response", it);
        }
    }

}
