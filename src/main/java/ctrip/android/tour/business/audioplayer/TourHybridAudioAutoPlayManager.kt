/*
 * Runs periodic location-based audio auto-play as a singleton. autoPlayStart stores the request
 * parameters, starts continuous location with itself as the listener and schedules itself on the
 * timer thread. Each run reschedules itself while auto-play is on, and once every parameter and a
 * location fix are set it sends a request with itself as the callback. The response may start
 * playback through TourHybridAudioPlayerController and is cached so addAutoPlayInfo can copy it
 * into outgoing JSON. Unset values carry MIN_VALUE or empty-string sentinels, and autoPlayStop
 * restores them and cancels the location listener and the timer.
 */
package ctrip.android.tour.business.audioplayer

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.tour.business.location.TourContinousLocateListener
import ctrip.android.tour.business.location.TourContinousLocationManager
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject

object TourHybridAudioAutoPlayManager : IVoiceAroundPoiCallback, TourContinousLocateListener, Runnable {
    /**
     * 自动跟听数据请求器。
     */
    val sender = VoiceAroundPoiSender()

    /**
     * 自动跟听状态。
     */
    var isAutoPlaying = false
        /**
         * Only this object changes the flag, through autoPlayStart and autoPlayStop.
         */
        private set

    /**
     * 自动跟听时间间隔，单位是秒。
     */
    private var frequency = 10

    /**
     * 请求参数--页面Id。
     */
    var pageid = Long.MIN_VALUE

    /**
     * 请求参数--版本。
     */
    private var ver = ""

    /**
     * 请求参数--业务编码。
     */
    private var bizCode = ""

    /**
     * 请求参数--半径。
     */
    var radius = Double.MIN_VALUE

    /**
     * 自动跟听返回的语音内容。
     */
    private var voiceContent = ""

    /**
     * 自动跟听返回的播放次数信息，添加至data字段。
     */
    private var tplayInfo: JSONObject? = null

    /**
     * 音频内容唯一Id--自动跟听时候会返回。
     */
    private var contentId = -1L

    /**
     * 定位纬度。
     */
    private var latitude = Double.MIN_VALUE

    /**
     * 定位经度。
     */
    private var longitude = Double.MIN_VALUE

    /**
     * 定位坐标系类型。
     */
    private var coordinateType = ""

    /**
     * 开启持续定位功能。
     * @param activity CtripBaseActivity
     * @return Boolean
     */
    private fun startLocating(activity: CtripBaseActivity): Boolean {
        return TourContinousLocationManager.startContinousLocation(activity, listener = this)
    }

    /**
     * 自动播放开始。
     */
    fun autoPlayStart(activity: CtripBaseActivity,
                      frequency: Int,
                      pageid: Long,
                      ver: String,
                      bizCode: String,
                      radius: Double) {
        this.pageid = pageid
        this.ver = ver
        this.bizCode = bizCode
        this.radius = radius
        this.frequency = frequency
        isAutoPlaying = true
        // Cancels any earlier pending run, so a repeated start does not leave two timers polling.
        ThreadUtils.removeCallback(this)
        if (startLocating(activity)) {
            audioToast("自动跟听开启 每${frequency}秒拉一次接口！")
            // The interval is in seconds, so 10 becomes a 10000 ms delay; the timer is scheduled
            // only when locating started.
            ThreadUtils.runOnTimerThread(this, frequency * 1000L)
        }
    }

    /**
     * 自动播放结束。
     */
    fun autoPlayStop() {
        this.pageid = Long.MIN_VALUE
        this.ver = ""
        this.bizCode = ""
        this.radius = Double.MIN_VALUE
        this.frequency = 10
        this.isAutoPlaying = false
        this.latitude = Double.MIN_VALUE
        this.longitude = Double.MIN_VALUE
        audioToast("自动跟听结束")
        TourContinousLocationManager.unregisterListener(this)
        ThreadUtils.removeCallback(this)
    }

    /**
     * 判断是否可以自动跟听。
     * @return Boolean
     */
    private fun canAutoPlay(): Boolean {
        // Every sentinel must be replaced before a request goes out, so with no location fix yet
        // the ticks keep firing but send nothing. Double.MIN_VALUE is compared by equality, so
        // only that exact value counts as unset.
        return isAutoPlaying
                && ver.isNotEmpty()
                && pageid != Long.MIN_VALUE
                && bizCode.isNotEmpty()
                && radius != Double.MIN_VALUE
                && longitude != Double.MIN_VALUE
                && latitude != Double.MIN_VALUE
                && coordinateType.isNotEmpty()
    }

    /**
     * 定位回调。
     * @param latitude Double
     * @param longitude Double
     * @param coordinateType String
     */
    override fun onLocation(latitude: Double, longitude: Double, coordinateType: String) {
        // Only caches the fix; the next timer tick reads it.
        this.latitude = latitude
        this.longitude = longitude
        this.coordinateType = coordinateType
    }

    /**
     * 发送自动跟听请求。
     */
    override fun run() {
        // Rescheduling comes before the send check, so polling continues while parameters or
        // location are still missing.
        if (isAutoPlaying) {
            ThreadUtils.runOnTimerThread(this, frequency * 1000L)
        }
        if (canAutoPlay()) {
            sender.send(ver, pageid, bizCode, latitude, longitude, radius,
                coordinateType, this)
        }
    }

    /**
     * 播放自动跟听返回的语音。
     */
    override fun voiceAroundPoiResponse(response: VoiceAroundPoiResponse) {
        val data = response.data
        if (data != null) {
            val canPlay = data.isCanPlay!!
            // Audio starts only when the server allows it and the app is in the background.
            if (canPlay && !DeviceUtil.isAppOnForeground()) {
                val currentUrl = TourHybridAudioPlayerController.currentUrl
                // A matching URL means the same clip is already loaded, so it is not restarted.
                if (currentUrl != response.data?.voiceUrl) {
                    response.data?.let {
                        val voiceUrl = it.voiceUrl
                        val voiceId = "" + it.contentId
                        val playTime = -1
                        TourHybridAudioPlayerController.initialize(voiceUrl, voiceId, 1.0, playTime)
                        TourHybridAudioPlayerController.start()
                    }
                }
            }
        }
        // Counts, content id and text are cached on every response, whether played or not; a
        // missing tplay gives counts of 0.
        data?.let {
            tplayInfo = JSONObject()
                .put("count", it.tplay?.count ?: 0)
                .put("maxCount", it.tplay?.maxCount ?: 0)
            contentId = it.contentId
            voiceContent = it.voiceContent
        }
    }

    /**
     * 将自动跟听相关信息全部添加至data字段。
     * @param jsonItem JSONObject
     */
    fun addAutoPlayInfo(jsonItem: JSONObject) {
        // Nothing is added when jsonItem has no data object.
        jsonItem.optJSONObject("data")?.apply {
            // 跟听中的状态
            put("autoPlaying", if (isAutoPlaying) 1 else 0)

            // 跟听候补的更多内容
            if (isAutoPlaying) {
                put("voiceContent", voiceContent)
                // org.json removes the key when the value is null, so tplay stays absent until a
                // response has arrived.
                put("tplay", tplayInfo)
            }
        }
    }
}
