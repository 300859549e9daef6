// Stand-in for the Baidu map SDK's Projection (screen point <-> coordinate).
// Plain linear projection over the map's current visible bounds and the given view size.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        int width = Math.max(1, map.viewWidth);
        int height = Math.max(1, map.viewHeight);
        double north = status.bound.northeast.latitude;
        double south = status.bound.southwest.latitude;
        double west = status.bound.southwest.longitude;
        double east = status.bound.northeast.longitude;
        double lat = north - (north - south) * point.y / height;
        double lng = west + (east - west) * point.x / width;
        return new LatLng(lat, lng);
    }
}
