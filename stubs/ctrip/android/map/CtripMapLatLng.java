// Stand-in for the host app's map coordinate value.
package ctrip.android.map;

import java.io.Serializable;

import ctrip.geo.convert.GeoType;

public class CtripMapLatLng implements Serializable {
    public GeoType coordinateType;
    public double latitude;
    public double longitude;

    public CtripMapLatLng() {
    }

    public CtripMapLatLng(GeoType coordinateType, double latitude, double longitude) {
        this.coordinateType = coordinateType;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
