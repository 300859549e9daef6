/*
 * Runs continuous location for H5 pages: dispatchActions maps the "start", "stop" and "toSetting"
 * commands onto starting, stopping or opening settings, and answers each one through the result
 * listener. Starting first checks system location, permissions and background readiness, then runs
 * one locating pass whose outcome is posted as "native_start_location_result", and then hands a
 * config to ContinuousLocationHelperV2. Every fix the helper delivers goes through onLocation,
 * which posts it as "native_geolocation_info" and passes it to the registered listeners. The
 * isStarted flag and the listener list are shared state: stop acts only when the flag is set, and
 * it leaves listeners registered.
 */
package ctrip.android.tour.business.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.location.CTCoordinate2D
import ctrip.android.location.CTCoordinateType
import ctrip.android.location.CTLocation
import ctrip.android.location.CTLocationListener
import ctrip.android.location.CTLocationManager
import ctrip.android.location.CTLocationUtil
import ctrip.android.map.CtripMapLatLng
import ctrip.android.tour.business.audioplayer.TourHybridAudioAutoPlayManager
import ctrip.android.tour.business.audioplayer.audioToast
import ctrip.android.view.h5.plugin.H5BusinessJob
import ctrip.business.location.ContinuousLocationConfigModel
import ctrip.business.location.ContinuousLocationHelperV2
import ctrip.business.location.OnContinuousLocationListener
import ctrip.geo.convert.GeoType
import org.json.JSONObject

object TourContinousLocationManager {
    /**
     * Notified in registration order on each fix; addListener keeps null and duplicates out of it.
     */
    private val listeners: ArrayList<TourContinousLocateListener> = ArrayList()

    /**
     * Set only after a start passes its checks and cleared in stopContinousLocation; isLocating
     * reads it.
     */
    private var isStarted = false

    fun dispatchActions(activity: CtripBaseActivity, jsonObject: JSONObject, listener: H5BusinessJob.BusinessResultListener) {
        // A missing or unknown cmd falls to the else branch and reports failure.
        val cmd =  jsonObject.optString("cmd", "")
        when(cmd) {
            "start"->{ //开启
                // Both start and stop need a non-empty buName and key inside data; a missing data
                // object counts as empty.
                val data = jsonObject.optJSONObject("data")
                val buName = data?.optString("buName", "") ?: ""
                val key = data?.optString("key", "") ?: ""
                if (TextUtils.isEmpty(buName) || TextUtils.isEmpty(key)) {
                    audioToast("buName或key为空！")
                    listener.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild, JSONObject().put("result", "failure"), null)
                    return
                }
                // The H5 path always registers TourHybridAudioAutoPlayManager, which is the
                // listener the early return in startContinousLocation checks for. The start result
                // is not read here, so a failed check reaches H5 only through the
                // native_start_location_result event.
                startContinousLocation(activity, buName, key, TourHybridAudioAutoPlayManager)
                listener.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess, JSONObject().put("result", "success"), null)
                return
            }
            "stop"->{ //关闭
                val data = jsonObject.optJSONObject("data")
                val buName = data?.optString("buName", "") ?: ""
                val key = data?.optString("key", "") ?: ""
                if (TextUtils.isEmpty(buName) || TextUtils.isEmpty(key)) {
                    audioToast("buName或key为空！")
                    listener.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild, JSONObject().put("result", "failure"), null)
                    return
                }
                stopContinousLocation(buName, key)
                listener.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess, JSONObject().put("result", "success"), null)
                return
            }
            "toSetting"->{// 去开启定位
                openLocationSettings(activity, listener)
                return
            }
            else -> {  // 无效的指令
                audioToast("80053传入了无效的指令！")
                listener.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild, JSONObject().put("result", "failure"), null)
                return
            }
        }
    }

    /**
     * 依次检查系统定位、App定位权限以及后台定位是否可用；
     * 都可用时开启一次定位并返回 true，否则提示用户并回传错误码（2 系统定位未开启，3 App或后台定位未开启）
     */
    private fun CtripBaseActivity.startLocatingIfAvailable(): Boolean {
        // Below Android M the permissions count as granted; from M on, both fine and coarse
        // location must be granted.
        val isHasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        // The checks run in this order, so when system location is off and permission is also
        // missing, only code 2 is reported.
        if (!CTLocationUtil.isLocationServiceAvailable()) { // 系统定位没有打开
            audioToast("系统定位未开启")
            sendLocationResult(2, "系统定位未开启", Double.MIN_VALUE, Double.MIN_VALUE, "unKnown")
            return false
        }
        if (!isHasPermission) {  // app 定位 授权问题
            audioToast("App定位未开启")
            sendLocationResult(3, "App定位未开启", Double.MIN_VALUE, Double.MIN_VALUE, "unKnown")
            return false
        }
        if (!ContinuousLocationHelperV2.isReady2Locating()) { // 后台定位没有开启
            audioToast("App定位未开启或后台定位未开启")
            sendLocationResult(3, "后台定位未开启", Double.MIN_VALUE, Double.MIN_VALUE, "unKnown")
            return false
        }

        // 走到这里说明系统定位以及App定位权限都已开启
        CTLocationManager.getInstance(this)
                .startLocating("TOUR", 15000, true, object : CTLocationListener() {
                    // The one-shot result is reported with code 1. A null coordinate is replaced
                    // by Double.MIN_VALUE values, so sendLocationResult leaves out the data block.
                    override fun onCoordinateSuccess(coordinate: CTCoordinate2D?) {
                        super.onCoordinateSuccess(coordinate)
                        if (coordinate != null) {
                            audioToast("定位已开启, longitude = ${coordinate.longitude} latitude = ${coordinate.latitude} ")
                        }else {
                            audioToast("定位已开启,定位结果为空！")
                        }
                        (coordinate ?: CTCoordinate2D(Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE)).run {
                            sendLocationResult(
                                1,
                                "定位已开启",
                                latitude,
                                longitude,
                                if (this.coordinateType ==null ) {
                                    "unKnown"
                                }else {
                                    // Only GCJ02 and WGS84 are named here; any other type becomes
                                    // unKnown, and sendLocationResult then drops the coordinates.
                                    when(this.coordinateType) {
                                        CTCoordinateType.GCJ02 -> {
                                            "GCJ02"
                                        }
                                        CTCoordinateType.WGS84-> {
                                            "WGS84"
                                        }
                                        else -> {
                                            "unKnown"
                                        }
                                    }
                                }
                            )
                        }

                    }

                    // A failed pass still reports code 1 with no data, the same shape as a null
                    // coordinate.
                    override fun onLocationFail(failedType: CTLocation.CTLocationFailType?) {
                        super.onLocationFail(failedType)
                        sendLocationResult(1, "定位已开启", Double.MIN_VALUE, Double.MIN_VALUE, "unKnown")
                    }
                }, false)
        // True means only that the checks passed and the one-shot pass was requested, not that a
        // fix arrived.
        return true
    }

    fun startContinousLocation(activity: CtripBaseActivity, buName: String = "e-guide", key:String = "YOUR_CONTINUOUS_LOCATION_KEY",  listener: TourContinousLocateListener?): Boolean {
        // A repeat start is a no-op only when locating is running and
        // TourHybridAudioAutoPlayManager is registered; otherwise the checks and the helper start
        // run again.
        if (isLocating() && hasListener(TourHybridAudioAutoPlayManager)) {
            return true
        }
        // On false, the check has already shown its toast and posted its error code, and isStarted
        // stays false.
        if (activity.startLocatingIfAvailable()) {
            isStarted = true
            audioToast("持续定位成功开启！")
            // stopContinousLocation rebuilds the config with the same fixed values and the
            // caller's buName and key.
            val config = ContinuousLocationConfigModel(buName, key, false, 8000)
            ContinuousLocationHelperV2.startLocating(config, object : OnContinuousLocationListener {
                override fun onLocationReceived(location: CtripMapLatLng) {
                    onLocation(location)
                }

                override fun onLocationFailed(errMsg: String) {
                }
            })
            // The listener is added after the helper starts; a null listener is ignored and
            // locating still runs.
            addListener(listener)
            return true
        }
        return false
    }

    /**
     * Double.MIN_VALUE marks a missing coordinate. The event always carries errorCode and
     * errorMsg, but data is attached only when both coordinates differ from that marker and the
     * type is not unKnown.
     */
    private fun sendLocationResult(errorCode: Int, errorMsg: String, latitude: Double, longitude: Double, coordinateType: String) {
        JSONObject().apply {
            put("errorCode", errorCode)
            put("errorMsg", errorMsg)
            if (longitude != Double.MIN_VALUE && latitude != Double.MIN_VALUE && !TextUtils.equals("unKnown", coordinateType)) {
                put("data", JSONObject().put("latitude", latitude).put("longitude", longitude).put("coordinateType",coordinateType))
            }
            CtripEventCenter.getInstance().sendMessage("native_start_location_result", this)
        }
    }

    private fun openLocationSettings(activity: Activity, listener: H5BusinessJob.BusinessResultListener?) {
        try {
            // With system location off, the location source settings open; otherwise the app's
            // details page opens, where its permissions are managed.
            if (!CTLocationUtil.isLocationServiceAvailable()) {
                activity.startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                listener?.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess, JSONObject(), null)
                return
            }
            val packageURI = Uri.parse("package:" + activity.packageName)
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
            activity.startActivity(intent)
            listener?.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess, JSONObject(), null)
        } catch (e: Exception) {
            // Any exception from starting the activity, such as no handler for the intent, is
            // reported as failure.
            listener?.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild, JSONObject(), null)
        }
    }

    private fun stopContinousLocation(buName: String, key: String) {
        // Without a prior start, nothing is stopped and no toast shows.
        if (!isStarted) return

        try {
            val config = ContinuousLocationConfigModel(buName, key, false, 8000)
            // A failure from the helper is swallowed and the flag is still cleared, so the manager
            // can start again.
            ContinuousLocationHelperV2.stopLocating(config)
        } catch (e: Exception) {
        }
        audioToast("持续定位成功关闭！")
        // Listeners stay registered; only unregisterListener removes them.
        isStarted = false
    }

    /**
     * native上报定位信息
     * */
    fun onLocation(location: CtripMapLatLng?) {
        // A null location is dropped without any event.
        if (location != null) {
            val jsonResult = JSONObject()
            val jsonData = JSONObject()
            jsonResult.put("errorCode", 0)
            jsonResult.put("errorMsg", "")
            jsonData.put("latitude", location.latitude)
            jsonData.put("longitude", location.longitude)
            // Unlike the one-shot result, BD09 keeps its name here; a null or other type becomes
            // unKnown.
            val coordiType = location.coordinateType?.run {
                when(this){
                    GeoType.GCJ02-> "GCJ02"
                    GeoType.WGS84 -> "WGS84"
                    GeoType.BD09 -> "BD09"
                    else -> "unKnown"
                }
            } ?: "unKnown"

            // Coordinates are sent even when the type is unKnown, unlike in sendLocationResult.
            jsonData.put("coordinateType", coordiType)
            jsonResult.put("data", jsonData)
            // 发送通道给h5
            CtripEventCenter.getInstance().sendMessage("native_geolocation_info", jsonResult)

            // 发送定位通道给另外一端
            notifyListeners(location.latitude, location.longitude, coordiType)

        }
    }

    private fun notifyListeners(latitude: Double, longitude: Double, coordiType: String) {
        audioToast("latitude = $latitude longitude = $longitude coordinateType = $coordiType")
        // Listeners run on whichever thread called onLocation, in registration order.
        listeners.forEach {
            it.onLocation(latitude, longitude, coordiType)
        }
    }

    private fun addListener(listener: TourContinousLocateListener?) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun unregisterListener(listener: TourContinousLocateListener?) {
        // A null or unregistered listener is ignored.
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
    }

    private fun hasListener(listener: TourContinousLocateListener): Boolean {
        // Used only by the early-return check in startContinousLocation.
        return listeners.contains(listener)
    }

    private fun isLocating(): Boolean {
        return isStarted
    }
}
