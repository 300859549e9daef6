// Stand-in for the host app's coordinate system enum.
package ctrip.geo.convert;

public enum GeoType {
    WGS84, GCJ02, BD09
}
