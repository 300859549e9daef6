// Stand-in for the host app's location callback (an abstract class; every callback is a no-op by default).
package ctrip.android.location;

public abstract class CTLocationListener {
    public void onCoordinateSuccess(CTCoordinate2D coordinate) {
    }

    public void onGeoAddressSuccess(CTGeoAddress address) {
    }

    public void onLocationCtripCity(CTCtripCity ctripCity) {
    }

    public void onLocationFail(CTLocation.CTLocationFailType failType) {
    }
}
