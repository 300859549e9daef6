// Stand-in for the Baidu map SDK's BaiduMap: holds map state (type, centre, zoom, markers,
// listeners) and records what it was asked; it draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores settings and records calls; unlike the SDK's map, whose visible area comes from what
 * it renders, getMapStatus derives bounds from centre, zoom and an assumed 1080x1920 view until
 * MapView reports a real size, and clear flags each marker removed before emptying the list.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean baiduHeatMapEnabled;
    private LatLng center = new LatLng(0, 0);
    private float zoom = 12f;
    private OnMapClickListener onMapClickListener;
    private boolean infoWindowShown;
    public final List<Marker> markers = new ArrayList<>();
    int viewWidth = 1080;
    int viewHeight = 1920;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
    }

    public boolean isBaiduHeatMapEnabled() {
        return baiduHeatMapEnabled;
    }

    public void setBaiduHeatMapEnabled(boolean baiduHeatMapEnabled) {
        this.baiduHeatMapEnabled = baiduHeatMapEnabled;
    }

    public void setCenter(LatLng center, float zoom) {
        this.center = center;
        this.zoom = zoom;
    }

    /** Visible area: a box around the centre that halves with each zoom level (as web maps do). */
    public MapStatus getMapStatus() {
        double halfLng = 180.0 / Math.pow(2, zoom) * viewWidth / 256.0;
        double halfLat = halfLng * viewHeight / (double) viewWidth;
        LatLngBounds bound = new LatLngBounds(new LatLng(center.latitude - halfLat, center.longitude - halfLng),
                new LatLng(center.latitude + halfLat, center.longitude + halfLng));
        return new MapStatus(center, zoom, bound);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public Marker addMarker(LatLng position, android.os.Bundle extraInfo) {
        Marker marker = new Marker(position, extraInfo);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
