/*
 * Runnable that removes the given marker from the map when run; a null marker is ignored.
 */
package ctrip.android.tour.map

import ctrip.business.map.CtripMarker

/**
 *  ClassName：MarkerRemover
 *  Description： 移除地图上的Marker
 */
class MarkerRemover(private val marker: CtripMarker?) : Runnable {
    override fun run() {
        marker?.removeMarker()
    }
}
