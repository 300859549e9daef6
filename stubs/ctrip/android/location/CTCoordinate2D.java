// Stand-in for the host app's location coordinate value.
package ctrip.android.location;

import java.io.Serializable;

public class CTCoordinate2D implements Serializable, Cloneable {
    public double latitude;
    public double longitude;
    public double accuracy;
    public CTCoordinateType coordinateType = CTCoordinateType.WGS84;

    public CTCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public CTCoordinate2D(double latitude, double longitude, double accuracy) {
        this(latitude, longitude);
        this.accuracy = accuracy;
    }

    @Override
    public String toString() {
        return "CTCoordinate2D{" + latitude + "," + longitude + "," + coordinateType + "}";
    }
}
