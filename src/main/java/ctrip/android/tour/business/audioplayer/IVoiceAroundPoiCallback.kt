/*
 * Single-method callback that receives a parsed VoiceAroundPoiResponse once it is available.
 */
package ctrip.android.tour.business.audioplayer

interface IVoiceAroundPoiCallback {
    /**
     * 周边导览接口回调。
     * @param response VoiceAroundPoiResponse
     */
    fun voiceAroundPoiResponse(response: VoiceAroundPoiResponse)
}
