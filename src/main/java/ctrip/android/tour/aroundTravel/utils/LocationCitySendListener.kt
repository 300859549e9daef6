/*
 * Location listener that, on a successful fix, reads the cached coordinate, takes its latitude,
 * longitude, domestic flag and coordinate type, and sends them through LocationCitySender for the
 * Around page using the stored callback.
 */
package ctrip.android.tour.aroundTravel.utils

import ctrip.android.location.CTCoordinate2D
import ctrip.android.location.CTCoordinateType
import ctrip.android.location.CTLocationListener
import ctrip.android.location.CTLocationUtil
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.extra.LocationCitySender
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.log.CTTourLogUtil

class LocationCitySendListener(private val callBack: BaseSend.CallBackObjectV2<LocationCityResponseModel?>?) : CTLocationListener() {
    override fun onCoordinateSuccess(coordinate2D: CTCoordinate2D?) {
        // The coordinate passed in is not read; the cached one is used instead, and an empty cache
        // only logs and returns, so the callback never fires.
        val coordinateX = CTLocationUtil.getCachedCoordinate() ?: run {
            CTTourLogUtil.e("定位成功,返回数据为null")
            return
        }

        val latitude: Double = coordinateX.latitude
        val longitude: Double = coordinateX.longitude
        val domestic: Boolean = CTLocationUtil.isDemosticLocation(coordinateX)
        val coordinateType: CTCoordinateType = coordinateX.coordinateType

        val locationCitySender = LocationCitySender(longitude, latitude, domestic, coordinateType, TourPageEnum.Around)

        // With a null callback the sender is still built, but no request is sent.
        callBack?.let {
            locationCitySender.Send(it)
        }

    }
}
