/*
 * Supplies the city selector's current-location entry and, on a first launch, chooses a starting
 * destination. start checks permission, answers from a cached result if one exists, and otherwise
 * starts LocationManager and reports a LocationStatus through the callback. A successful fix is
 * cached, so later start calls skip locating. If no destination mapping existed when start ran and
 * userClicked is still false, the located district, or DEFAULT_DISTRICT_MODEL on failure, goes to
 * setCurrentDestination. stop cancels the request held in locationObj.
 */
package ctrip.android.tour.business.districtlist

import com.alibaba.fastjson.JSONObject
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.location.CTLocation
import ctrip.android.location.CTLocationManager
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.LocationManager
import ctrip.base.ui.dialog.location.ILocationPermissionHandler
import ctrip.base.ui.dialog.location.LocationPermissionHandlerImpl
import ctrip.business.citymapping.CTCityMappingUtils
import ctrip.business.cityselector.custom.CTCitySelectorCityLocationHandler
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.cityselector.data.LocationStatus

class TourDistrictLocationHandler(
    val activity: CtripBaseActivity,
    val biz: String
) :
    CTCitySelectorCityLocationHandler {

    /**
     * While true, location results no longer reach setCurrentDestination, so a user's choice is
     * not overwritten; nothing in this class sets it.
     */
    var userClicked = false
    /**
     * Handle returned by startLocating; it is cleared on success so stop has nothing to cancel
     * afterwards.
     */
    private var locationObj: Any? = null
    /**
     * The first non-null result is kept for the life of this handler and reused by every later
     * start call.
     */
    private var cachedLocationResult: LocationCityResponseModel? = null

    override fun start(params: Map<String, Any>?, callback: CTCitySelectorCityLocationHandler.Callback?) {
        // Read once before locating, so it reflects the mapping when start was called, not when
        // the result arrives.
        val justLaunched = (currentDestinationFromMapping() == null)
        
        // Without permission this path reports NO_PERMISSION, may prompt, and returns without
        // locating or setting a default destination.
        if (!CommonUtil.checkLocationPermission(activity)) {
            callback?.onResult(LocationStatus.NO_PERMISSION, null)
            requestLocationPermission(params)
            return
        }
        if (this@TourDistrictLocationHandler.cachedLocationResult != null) {
            val cityModel = buildCityModel(this@TourDistrictLocationHandler.cachedLocationResult!!)
            callback?.onResult(LocationStatus.SUCCESS, cityModel)
            return
        }
        locationObj = LocationManager.startLocating(
            TourPageEnum.Default, activity, null,
            object : LocationManager.LocationCallBack {
                override fun success(data: LocationCityResponseModel?) {
                    // A null result is reported as UNKNOWN and falls back to the default
                    // destination, like a failure.
                    if (data == null) {
                        callback?.onResult(LocationStatus.UNKNOWN, null)
                        if (justLaunched && !userClicked) {
                            setCurrentDestination(biz, DEFAULT_DISTRICT_MODEL)
                        }
                    } else {
                        locationObj = null
                        cachedLocationResult = data
                        val cityModel = buildCityModel(data)
                        // The destination is set before the callback fires, so the selector is
                        // notified after it changes.
                        if (justLaunched && !userClicked) {
                            val locatedDistrict = data.toTourDistrictModel()
                            setCurrentDestination(biz, locatedDistrict)
                        }
                        callback?.onResult(LocationStatus.SUCCESS, cityModel)
                    }
                }

                override fun failure(failedType: CTLocation.CTLocationFailType?) {
                    // Coordinate, address, city, timeout, key and any other failure types all
                    // report FAIL; only NotEnabled reports NO_PERMISSION and prompts.
                    when (failedType) {
                        CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate, CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress, CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity, CTLocation.CTLocationFailType.CTLocationFailTypeTimeout -> callback?.onResult(LocationStatus.FAIL, null)
                        CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled -> {
                            callback?.onResult(LocationStatus.NO_PERMISSION, null)
                            // location not enabled: ask for permission
                            requestLocationPermission(params)
                        }

                        CTLocation.CTLocationFailType.CTLocationFailTypeKeyError -> callback?.onResult(LocationStatus.FAIL, null)
                        else -> callback?.onResult(LocationStatus.FAIL, null)
                    }
                    // Every failure type, including NotEnabled, falls back to the default
                    // destination on a first launch.
                    if (justLaunched && !userClicked) {
                        setCurrentDestination(biz, DEFAULT_DISTRICT_MODEL)
                    }
                }
            }
        )
    }

    /**
     * Does nothing when no request is pending; exceptions from cancelling are printed and
     * swallowed.
     */
    override fun stop() {
        try {
            locationObj?.let { CTLocationManager.getInstance(activity).cancelLocating(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds from the raw response rather than via toCTCitySelectorCityModel, so isMainLand comes
     * from isInternal and sourceType is set. The extension is tagged D_LOCATION and carries the
     * converted district, so a located city has the same extension layout as list cities.
     */
    private fun buildCityModel(locationCityResponseModel: LocationCityResponseModel): CTCitySelectorCityModel {
        val model = CTCitySelectorCityModel()

        model.name = if (locationCityResponseModel.isHkMoTw) "${locationCityResponseModel.districtName}(中国)" else locationCityResponseModel.districtName
        model.globalId = locationCityResponseModel.districtId
        model.fullName = locationCityResponseModel.districtName
        model.isHKMoTW = if (locationCityResponseModel.isHkMoTw) 1 else 0
        model.isMainLand = if (locationCityResponseModel.isInternal) 1 else 0
        model.sourceType = CTCityMappingUtils.GS_DISTRICT

        val districtModel = locationCityResponseModel.toTourDistrictModel()
        val jsonObj = JSONObject()
        jsonObj[KEY_CITY_TYPE] = D_LOCATION
        val extraModel = TourDistrictExtensionModel()
        extraModel.responseModel = districtModel
        extraModel.extra = JsonHelper.toJson(jsonObj)
        model.extension = JsonHelper.toJson(extraModel)
        return model
    }

    private fun requestLocationPermission(params: Map<String, Any>?) {
        try {
            // Prompts only when params hold AutoLocation as a Boolean false; a missing, true or
            // non-Boolean value shows nothing.
            val autoLocation = params?.get("AutoLocation")
            if (autoLocation is Boolean && !autoLocation) {
                // The dialog is posted to the UI thread whatever thread start or the location
                // callback runs on.
                activity.runOnUiThread {
                    LocationPermissionHandlerImpl.getInstance().handleLocationPermissionWithTimeRestrict(activity, true, 0, object : ILocationPermissionHandler.OnHandleLocationPermissionWithTimeRestrictListener {
                        override fun onWithinTimeRestrict() {
                        }

                        // After permission is granted only handleLowPrecision runs; locating is
                        // not restarted here.
                        override fun onPermissionGranted() {
                            LocationPermissionHandlerImpl.getInstance().handleLowPrecision(activity, null)
                        }

                        override fun onCanceled() {
                        }

                        override fun onHandled() {
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
