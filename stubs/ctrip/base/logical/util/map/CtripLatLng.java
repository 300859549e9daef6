// Stand-in for the host app's older map coordinate value.
package ctrip.base.logical.util.map;

import java.io.Serializable;

public class CtripLatLng implements Serializable {
    public enum CTLatLngType {
        COMMON, GPS, BAIDU
    }

    public double latitude;
    public double longitude;
    public CTLatLngType latLngType;

    public CtripLatLng(double latitude, double longitude, CTLatLngType type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.latLngType = type;
    }
}
