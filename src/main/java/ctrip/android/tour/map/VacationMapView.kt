/*
 * Wraps a Baidu MapView in a FrameLayout and forwards map work to a bound VacationMapActivity. The
 * map view is built once in the constructor. bindVacationMapActivity must run first: until then,
 * the methods that delegate to the activity do nothing and return null or 0. Callers pass Baidu
 * LatLng values, which are wrapped as BAIDU-typed CtripLatLng before being forwarded. The host
 * drives onResume, onPause and onDestroy. After onDestroy the map view is null, so calls that
 * touch it directly become no-ops.
 */
package ctrip.android.tour.map

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.business.map.CtripBaiduMapUtil
import ctrip.business.map.CtripLatLng
import ctrip.business.map.CtripMarker

/**
 *  ClassName：VacationMapView
 *  Description：地图容器
 */

class VacationMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Exposes the map view to callers; only this class replaces it, and onDestroy sets it back to
     * null.
     */
    var baiDuMapView: MapView? = null
        private set
    /**
     * Set by bindVacationMapActivity; while it is null, every delegating method is a no-op.
     */
    private var activity: VacationMapActivity? = null

    init {
        initBaiduMapView(context)
    }

    private fun initBaiduMapView(context: Context) {
        // Clears the container so the new MapView ends up as its only child.
        removeAllViews()
        baiDuMapView = MapView(context).apply {
            isClickable = true
            showScaleControl(false)
            showZoomControls(false)
            map?.mapType = BaiduMap.MAP_TYPE_NORMAL
            map?.isTrafficEnabled = false// 是否显示道路实时交通状况
            map?.isBaiduHeatMapEnabled = false// 是否显示热力图
        }
        addView(baiDuMapView)
    }

    /**
     * Returns null when no activity is bound, when the activity has no centre, or when the
     * centre's type is neither COMMON nor BAIDU. A COMMON centre goes through convertAmapToBaidu;
     * a BAIDU centre is copied unchanged.
     */
    fun getBaiduMapCenter(): LatLng? {
        var latLng: LatLng? = null
        val ctLatLng: CtripLatLng? = activity?.mapCenter
        val ctLatLngType = ctLatLng?.mCTLatLngType
        if (ctLatLng != null && ctLatLngType != null) {
            when (ctLatLngType) {
                CtripLatLng.CTLatLngType.COMMON -> {
                    latLng = convertAmapToBaidu(CtripLatLng(ctLatLng.latitude, ctLatLng.longitude, CtripLatLng.CTLatLngType.COMMON))
                }
                CtripLatLng.CTLatLngType.BAIDU -> {
                    latLng = LatLng(ctLatLng.latitude, ctLatLng.longitude)
                }
                else -> {
                }
            }
        }
        return latLng
    }

    fun getMapZoomLevel(): Float {
        // Falls back to 0 when no activity is bound.
        return activity?.mapZoomLevel ?: 0f
    }

    /**
     * Measures the distance from the map's centre target to the point shown at the top-centre of
     * the screen. Both points are converted with convertBaiduToAmap before getDistance is called.
     * Any exception, such as a missing map, yields 0.
     */
    fun getMapScreenRadius(): Float {
        var result = 0f
        try {
            val ctLatLng = CtripBaiduMapUtil.convertBaiduToAmap(baiDuMapView?.map?.mapStatus?.target)
            val mScreenWidth = resources.displayMetrics.widthPixels
            // Uses the full display width, not this view's width: on a 1080-pixel-wide display it
            // projects screen point (540, 0).
            val topCenter = baiDuMapView?.map?.projection?.fromScreenLocation(Point(mScreenWidth / 2, 0))
            result = CtripBaiduMapUtil.getDistance(ctLatLng, CtripBaiduMapUtil.convertBaiduToAmap(topCenter)).toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun getVisibleBounds(): LatLngBounds? {
        return baiDuMapView?.map?.mapStatus?.bound
    }

    /**
     * Hands the Baidu map and its view to the activity, so the activity can act on the map for
     * later calls.
     */
    fun bindVacationMapActivity(activity: VacationMapActivity) {
        this.activity = activity
        this@VacationMapView.activity?.setMap(baiDuMapView?.map)
        this@VacationMapView.activity?.setMapView(baiDuMapView)
    }

    fun setMapCenter(latLng: LatLng) {
        activity?.setMapCenter(CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU))
    }

    fun setMapCenter(latLng: LatLng, zoom: Float) {
        activity?.setMapCenter(CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU), zoom)
    }

    fun autoZoomToSpan(sw: CtripLatLng, ne: CtripLatLng) {
        activity?.autoZoomToSpan(sw, ne)
    }

    fun autoZoomToSpan(vararg points: CtripLatLng) {
        activity?.autoZoomToSpan(*points)
    }

    fun autoZoomToSpan(latLngBounds: LatLngBounds) {
        activity?.autoZoomToSpan(latLngBounds, true)
    }

    fun autoZoomByRadium(radiumKMeter: Float) {
        activity?.autoZoomByRadium(radiumKMeter)
    }

    fun setMapZoom(zoom: Float) {
        activity?.setMapZoom(zoom)
    }

    fun addMarker(latLng: LatLng, markerIconResId: Int, markerExtraInfoBundle: Bundle?): CtripMarker? {
        // The default anchor of 0.5, 0.9 centres the icon horizontally and places it near its
        // bottom edge.
        return addMarker(latLng, markerIconResId, 0.5f, 0.9f, markerExtraInfoBundle)
    }

    fun addMarker(latLng: LatLng, view: View, markerExtraInfoBundle: Bundle?): CtripMarker? {
        return addMarker(latLng, view, 0.5f, 0.9f, markerExtraInfoBundle)
    }

    fun addMarker(latLng: LatLng, markerIconResId: Int, anchorX: Float, anchorY: Float, markerExtraInfoBundle: Bundle?): CtripMarker? {
        return activity?.addNormalMarkerByAnchor(CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU), markerIconResId, anchorX, anchorY, markerExtraInfoBundle)
    }

    fun addMarker(latLng: LatLng, view: View, anchorX: Float, anchorY: Float, markerExtraInfoBundle: Bundle?): CtripMarker? {
        return activity?.addSpecialMarkerByAnchor(CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU), view, anchorX, anchorY, markerExtraInfoBundle)
    }

    /**
     * Mutates the list passed in and returns that same instance; a null or empty list comes back
     * unchanged.
     */
    fun removeMarkersOutScreen(mapMarkerList: ArrayList<Marker>?): ArrayList<Marker>? {
        if (mapMarkerList != null && mapMarkerList.size > 0) {
            val visibleBounds = getVisibleBounds()
            val removeList = ArrayList<Marker>()
            mapMarkerList.forEach {
                // If the visible bounds are unknown, no marker is removed.
                if (visibleBounds != null) {
                    if (!visibleBounds.contains(it.position)) {
                        it.remove()
                        removeList.add(it)
                    }
                }
            }
            // Removed markers are collected first and dropped afterwards, because removing them
            // from the list inside forEach would fail with a concurrent-modification error.
            mapMarkerList.removeAll(removeList)
        }
        return mapMarkerList
    }

    /**
     * Clears the overlays, destroys the view and nulls the reference, so later lifecycle calls are
     * skipped.
     */
    fun onDestroy() {
        baiDuMapView?.clearAnimation()
        baiDuMapView?.map?.clear()
        baiDuMapView?.onDestroy()
        baiDuMapView = null
        CTTourLogUtil.e("tourdev", "mBaiDuMapView:onDestroy")
    }

    fun onPause() {
        baiDuMapView?.onPause()
        CTTourLogUtil.e("tourdev", "mBaiDuMapView:onPause")
    }

    fun onResume() {
        baiDuMapView?.onResume()
        CTTourLogUtil.e("tourdev", "mBaiDuMapView:onResume")
    }

    companion object {

        // 预先计算好的常量
        private var x_pi = Math.PI * 3000.0 / 180.0

        /**
         * 国测局（谷歌、高德……）坐标转到百度地图
         */
        @JvmStatic
        fun convertAmapToBaidu(amapL: CtripLatLng): LatLng {
            // Passes the CtripLatLng to CtripBaiduMapUtil.convertAmapToBaidu and returns its
            // result.
            return CtripBaiduMapUtil.convertAmapToBaidu(amapL)
        }

        /**
         * 百度坐标系 (BD-09) 与 国测局坐标系 (火星坐标系，GCJ-02) 的转换
         * 即 百度 转 谷歌、高德
         * @param baiduL         百度坐标
         *
         * @return 国测局坐标
         */
        @JvmStatic
        fun convertBaiduToAmap(baiduL: LatLng): CtripLatLng {
            return CtripBaiduMapUtil.convertBaiduToAmap(baiduL)
        }

        /**
         * Static so Java callers can use it without going through the companion object.
         */
        @JvmStatic
        fun convertGPSToBaidu(gpsL: CtripLatLng): LatLng {
            return CtripBaiduMapUtil.convertGPSToBaidu(gpsL)
        }
    }
}
