/*
 * Connects the tour module's location lookup to the shared city selector's location slot. start
 * asks LocationManager to locate for the page given at construction and reports back through the
 * selector callback. A located city becomes a selector city model that carries a JSON extension. A
 * null result or any failure reports a non-success status and logs a locate-fail tracking action,
 * and when location is off and AutoLocation is false it also opens the permission flow.
 */
package ctrip.android.tour.business.citylist

import com.alibaba.fastjson.JSONObject
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.location.CTLocation
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorExtensionModel
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.LocationManager
import ctrip.android.tour.util.TourTrackUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.base.ui.dialog.location.ILocationPermissionHandler
import ctrip.base.ui.dialog.location.LocationPermissionHandlerImpl
import ctrip.business.citymapping.CTCityMappingUtils
import ctrip.business.cityselector.custom.CTCitySelectorCityLocationHandler
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.cityselector.data.LocationStatus

class CTTourSelectorCityLocationHandler(val activity: CtripBaseActivity, val pageEnum: TourPageEnum):
    CTCitySelectorCityLocationHandler {
    override fun start(
        params: MutableMap<String, Any>?,
        resultCallback: CTCitySelectorCityLocationHandler.Callback?
    ) {
        // The third argument is passed as null, so the anonymous callback below is the only path
        // by which results reach resultCallback; resultCallback may itself be null, which is why
        // every report uses a safe call.
        LocationManager.startLocating(pageEnum, activity, null, object : LocationManager.LocationCallBack {
            override fun success(data: LocationCityResponseModel?) {
                // A success with no data is reported as UNKNOWN rather than FAIL, and it is still
                // logged as a locate failure.
                if (data == null) {
                    resultCallback?.onResult(LocationStatus.UNKNOWN, null)
                    logLocateFail()
                }else{
                    val responseModel = CTCitySelectorCityModel()
                    // Only the display name gets the "(中国)" suffix when isHkMoTw is set, while
                    // fullName keeps the bare name; for example, a name X becomes X(中国) and
                    // fullName stays X.
                    responseModel.name = if (data.isHkMoTw) data.departureCityName + "(中国)" else data.departureCityName
                    responseModel.globalId = data.departureCityId
                    responseModel.fullName = data.departureCityName
                    responseModel.isHKMoTW = if (data.isHkMoTw) 1 else 0
                    responseModel.isMainLand = if (data.isInternal) 1 else 0
                    responseModel.sourceType = CTCityMappingUtils.GS_DISTRICT
                    // The extension carries the tour's own city model plus an extra JSON string
                    // {"ctype":"location"}; if serialization returns null, the extension is set to
                    // an empty string instead.
                    val city = data.toCTTourCitySelectorCity()
                    val ctypeJson = JSONObject()
                    ctypeJson.put("ctype", "location")
                    val extensionModel = CTTourCitySelectorExtensionModel().apply {
                        this.responseModel = city
                        extra = ctypeJson.toString()
                    }
                    responseModel.extension = JsonHelper.toJson(extensionModel) ?: ""
                    resultCallback?.onResult(LocationStatus.SUCCESS, responseModel)
                }


            }

            override fun failure(failedType: CTLocation.CTLocationFailType?) {
                // A null failedType matches none of these cases, so it falls through to the else
                // branch and is reported as FAIL.
                when(failedType) {
                    CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate,
                    CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity,
                    CTLocation.CTLocationFailType.CTLocationFailTypeTimeout,
                    CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress,
                    CTLocation.CTLocationFailType.CTLocationFailTypeKeyError -> resultCallback?.onResult(
                        LocationStatus.FAIL, null
                    )

                    CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled->{
                        resultCallback?.onResult(LocationStatus.NO_PERMISSION, null)
                        try {
                            // AutoLocation defaults to true when params is null, the key is
                            // missing or the value is not a Boolean, so only an explicit false
                            // opens the permission prompt.
                            val autoLocation = params?.get("AutoLocation") as? Boolean ?: true
                            if (!autoLocation) {
                                // The prompt is posted with runOnUiThread, so the dialog runs on
                                // the main thread whichever thread delivers this callback; only a
                                // granted permission leads on to handleLowPrecision, and the other
                                // listener outcomes do nothing.
                                activity.runOnUiThread {
                                    LocationPermissionHandlerImpl.getInstance().handleLocationPermissionWithTimeRestrict(
                                        activity, true, 0,
                                        object :
                                            ILocationPermissionHandler.OnHandleLocationPermissionWithTimeRestrictListener {
                                            override fun onWithinTimeRestrict() {}
                                            override fun onPermissionGranted() {
                                                LocationPermissionHandlerImpl.getInstance()
                                                    .handleLowPrecision(activity, null)
                                            }

                                            override fun onCanceled() {}
                                            override fun onHandled() {}
                                        })
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> resultCallback?.onResult(LocationStatus.FAIL, null)
                }
                // This runs after every failure branch, so each failure, including NO_PERMISSION,
                // is tracked exactly once.
                logLocateFail()
            }

        })

    }

    override fun stop() {


    }
    /**
     * Sends the vac_slctstcity_locatefail tracking action with its payload nested under a data
     * key; any exception is caught and printed, so tracking cannot break the result path.
     */
    private fun logLocateFail(){
        try {
            val ext = HashMap<String, Any?>()

            ext["button"] = "ctlocationfailtypetimeout"
            // The coordinates come from CurrentCityManager's current city model, not from the
            // locating attempt that failed.
            ext["geo_lon"] = CurrentCityManager.getCurrentCityModel().longitude
            ext["geo_lat"] = CurrentCityManager.getCurrentCityModel().latitude
            ext["list_pos"] = "1"

            wrapCommonStatics(ext)


            val params = HashMap<String, Any?>()
            params["data"] = ext
            TourTrackUtil.logAction("vac_slctstcity_locatefail", params)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
