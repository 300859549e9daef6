// Stand-in for the host app's map coordinate with its coordinate system (business.map package).
package ctrip.business.map;

public class CtripLatLng {
    public enum CTLatLngType {
        COMMON, BAIDU
    }

    public double latitude;
    public double longitude;
    public CTLatLngType mCTLatLngType;

    public CtripLatLng(double latitude, double longitude, CTLatLngType type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.mCTLatLngType = type;
    }
}
