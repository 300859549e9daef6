package ctrip.android.tour.business.location

/**
 * Receives each continuous fix, with the coordinate type already turned into a string.
 */
interface TourContinousLocateListener {
    /**
     * latitude 纬度
     * longitude 经度
     * coordinateType GCJ02、BD09、WGS84 或 unKnown
     */
    fun onLocation(latitude: Double, longitude: Double, coordinateType: String)
}
