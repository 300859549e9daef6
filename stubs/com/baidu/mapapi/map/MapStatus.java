// Stand-in for the Baidu map SDK's MapStatus (centre, zoom and visible bounds of the map).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    public MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }
}
