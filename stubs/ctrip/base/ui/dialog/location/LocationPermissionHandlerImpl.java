// Stand-in for the host app's location permission dialogs (plain: no dialog; reports whether the fine
// location permission is already granted).
package ctrip.base.ui.dialog.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class LocationPermissionHandlerImpl implements ILocationPermissionHandler {
    private static final LocationPermissionHandlerImpl instance = new LocationPermissionHandlerImpl();

    public static LocationPermissionHandlerImpl getInstance() {
        return instance;
    }

    public void handleLocationPermissionWithTimeRestrict(Activity activity, boolean showDialog, int scene,
                                                         OnHandleLocationPermissionWithTimeRestrictListener listener) {
        if (listener == null) {
            return;
        }
        if (activity != null && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
        } else {
            listener.onCanceled();
        }
    }

    public void handleLowPrecision(Activity activity, Object listener) {
    }
}
