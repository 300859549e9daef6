/*
 * Routes commands from an H5 page to native audio playback and location-driven autoplay, and sends
 * player state back the other way. dispatchActions logs the incoming JSON and reads "cmd". For
 * each known command it calls TourHybridAudioPlayerController or TourHybridAudioAutoPlayManager,
 * then answers the page through the listener with success or failure. Unknown commands and thrown
 * exceptions answer failure. sendMessageToH5 wraps player state in an errorCode/errorMessage/data
 * envelope, hands it to the autoplay manager, broadcasts it as "native_player_info", and writes it
 * to the error trace or the action trace depending on the sign of errorCode.
 */
package ctrip.android.tour.business.audioplayer

import android.text.TextUtils

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.tour.util.TourTrackUtil
import ctrip.android.view.h5.plugin.H5BusinessJob

import org.json.JSONObject

const val DEFAULT_BU_NAME = "e-guide"
const val DEFAULT_KEY = "YOUR_DEFAULT_KEY"

/**
 * hybrid dispatch入口
 */
fun dispatchActions(activity: CtripBaseActivity, jsonObject: JSONObject, listener: H5BusinessJob.BusinessResultListener) {
    // Runs before the try, so every incoming command is traced, malformed ones included; this
    // overload catches its own exceptions, so a logging failure cannot block dispatch.
    audioLog(jsonObject)
    try {
        // A missing "cmd" becomes "", which reaches the else branch and fails.
        val action = jsonObject.optString("cmd", "")
        when (action) {
            "play" -> {
                // With no "data" object every field below takes its default (url "", audioId "",
                // rate 1.0, startTime 0, scenicId ""), so the empty-url check then fails.
                val data: JSONObject? = jsonObject.optJSONObject("data")
                //音频地址
                val audioUrl:String = data?.optString("url", "") ?: ""
                //音频id
                val audioId:String = data?.optString("audioId", "") ?: ""
                //音频速率
                val rate:Double = data?.optDouble("interval", 1.0) ?: 1.0
                //需要seek到的位置
                val startTime:Int = data?.optInt("startTime", 0) ?: 0
                //景区id
                val scenicId:String = data?.optString("scenicId", "") ?: ""
                // Only url and audioId are required; scenicId may be empty. For example,
                // {"url":"a.mp3","audioId":"7"} plays at rate 1.0 from position 0 and answers
                // {"scenicId":""}.
                if (!TextUtils.isEmpty(audioUrl) && !TextUtils.isEmpty(audioId)) {
                    // The controller receives the new url, id, rate and start position before
                    // start is called.
                    TourHybridAudioPlayerController.initialize(audioUrl, audioId, rate, startTime)
                    TourHybridAudioPlayerController.start()
                    // The success result echoes scenicId back to the page.
                    val paramJsonObject = JSONObject()
                    paramJsonObject.put("scenicId", scenicId)
                    listener.businessResult(
                        H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess,
                        paramJsonObject,
                        null
                    )
                } else {
                    listener.businessResult(
                        H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild,
                        JSONObject(),
                        null
                    )
                    audioToast(
                        String.format(
                            "play指令的 url 和audioId 不能为空 , url = %s , audioId = %s ",
                            audioUrl,
                            audioId
                        )
                    )
                    return
                }
            }
            "resume" -> {
                TourHybridAudioPlayerController.resume()
                listener.businessResult(
                    H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess,
                    JSONObject(),
                    null
                )
            }
            "stop" -> {
                // stop and seekTo return a Boolean that decides the result, while resume and pause
                // report success whenever they return normally.
                if (TourHybridAudioPlayerController.stop()) {
                    listener.businessResult(
                        H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess,
                        JSONObject(),
                        null
                    )
                } else {
                    listener.businessResult(
                        H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild,
                        JSONObject(),
                        null
                    )
                }
            }
            "pause" -> {
                TourHybridAudioPlayerController.pause()
                listener.businessResult(
                    H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess,
                    JSONObject(),
                    null
                )
            }
            "seek" -> {
                val data: JSONObject? = jsonObject.optJSONObject("data")
                // A missing data object or currentTime seeks to 0.0.
                val seek = data?.optDouble("currentTime", 0.0) ?: 0.0
                if (TourHybridAudioPlayerController.seekTo(seek)) {
                    listener.businessResult(
                        H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess,
                        JSONObject(),
                        null
                    )
                } else {
                    listener.businessResult(
                        H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild,
                        JSONObject(),
                        null
                    )
                }
            }
            "autoplayStart"->{
                val data: JSONObject? = jsonObject.optJSONObject("data")
                // frequency defaults to 10; a missing requestParams becomes an empty object, whose
                // pageid 0 then fails the check below.
                val frequency : Int = data?.optInt("frequency", 10) ?: 10
                val requestParam :JSONObject = data?.optJSONObject("requestParams") ?: JSONObject()
                //pageid
                val pageId : Long = requestParam.optLong("pageid",0)
                //ver
                val ver : String = requestParam.optString("ver","")
                //bizCode
                val bizCode = requestParam.optString("bizCode","")
                //radius
                val radius = requestParam.optDouble("radius",0.0)

                // pageid must be non-zero and ver and bizCode non-empty, while radius may stay
                // 0.0; for example {"pageid":0,"ver":"1","bizCode":"x"} fails.
                if(0L == pageId || TextUtils.isEmpty(ver) || TextUtils.isEmpty(bizCode)) {
                    audioToast("autoPlay缺少必要参数!")
                    listener.businessResult(
                        H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild,
                        JSONObject(),
                        null
                    )
                } else {
                    // This is the only command that passes the activity on.
                    TourHybridAudioAutoPlayManager.autoPlayStart(activity,frequency,pageId,ver,bizCode,radius)
                    listener.businessResult(
                        H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess,
                        JSONObject(),
                        null
                    )
                }
            }
            "autoPlayStop"->{
                TourHybridAudioAutoPlayManager.autoPlayStop()
                listener.businessResult(
                    H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess,
                    JSONObject(),
                    null
                )
            }
            else -> {
                // Matching is case-sensitive: "autoplayStart" and "autoPlayStop" differ in casing,
                // so a cmd of "autoPlayStart" lands here and fails.
                audioToast("无效cmd $action")
                listener.businessResult(
                    H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild,
                    JSONObject(),
                    null
                )
            }
        }
    } catch (e: Exception) {
        // An exception is printed, and the listener then gets a failure result.
        e.printStackTrace()
        listener.businessResult(
            H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild,
            JSONObject(),
            null
        )
    }
}

/**
 * 发送message到H5
 */
fun sendMessageToH5(errorCode: Int, errorMessage: String, progress: Double, playing: Boolean, completed: Boolean,
                    url: String, duration: Int, audioId: String) {
   val messageJsonObject = JSONObject()

    // Payload fields: progress, playing, url, completed, duration and audioId.
    val payloadJsonObject = JSONObject()
    payloadJsonObject.put("progress", progress)
    payloadJsonObject.put("playing", playing)
    payloadJsonObject.put("url", url)
    payloadJsonObject.put("completed", completed)
    payloadJsonObject.put("duration", duration)
    payloadJsonObject.put("audioId", audioId)

    messageJsonObject.put("errorCode", errorCode)
    messageJsonObject.put("errorMessage", errorMessage)
    messageJsonObject.put("data", payloadJsonObject)

    // The autoplay manager receives the message before it is broadcast to H5 listeners.
    TourHybridAudioAutoPlayManager.addAutoPlayInfo(messageJsonObject)
    CtripEventCenter.getInstance().sendMessage("native_player_info",messageJsonObject)
    // 播放异常时上报错误，否则记录log
    if(errorCode < 0) {
        // Only a negative errorCode counts as an error; zero and positive codes go to the same
        // action trace as incoming commands.
        logAudioError(messageJsonObject)
    } else {
        audioLog(messageJsonObject)
    }
}

/**
 * 打印log点
 */
fun audioLog(jsonObject: JSONObject) {
    try {
        // The whole JSON is serialized into one "indata" parameter of the action trace.
        val params: MutableMap<String, String> = mutableMapOf()
        val indata: String = jsonObject.toString()
        params["indata"] = indata
        TourTrackUtil.logDevTrace("o_tech_tour_hybrid_audio_action", params)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 播放异常上报
 */
private fun logAudioError(jsonObject: JSONObject) {
    try {
        val params: MutableMap<String, String> = mutableMapOf()
        // The error trace carries the serialized JSON under "value", not "indata".
        val value: String = jsonObject.toString()
        params["value"] = value
        TourTrackUtil.logDevTrace("o_tech_tour_hybrid_audio_error", params)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 上报log点
 */
fun audioLog(str: String) {
    // Unlike the JSONObject overload, this one has no try/catch, so an exception from logDevTrace
    // reaches the caller.
    val indata = mapOf(
        "indata" to str
    )
    TourTrackUtil.logDevTrace("o_tech_tour_hybrid_audio_action", indata)
}

fun audioToast(str:String) {
}
