// Stand-in for the host app's coordinate system kind of a location fix.
package ctrip.android.location;

public enum CTCoordinateType {
    UNKNOWN(0), WGS84(1), GCJ02(2);

    private final int value;

    CTCoordinateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
