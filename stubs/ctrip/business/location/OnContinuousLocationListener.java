// Stand-in for the host app's continuous-location listener.
package ctrip.business.location;

import ctrip.android.map.CtripMapLatLng;

public interface OnContinuousLocationListener {
    void onLocationReceived(CtripMapLatLng location);

    void onLocationFailed(String errMsg);
}
