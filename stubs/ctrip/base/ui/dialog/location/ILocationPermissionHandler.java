// Stand-in for the host app's location permission handler interface.
package ctrip.base.ui.dialog.location;

public interface ILocationPermissionHandler {
    interface OnHandleLocationPermissionWithTimeRestrictListener {
        void onWithinTimeRestrict();

        void onPermissionGranted();

        void onHandled();

        void onCanceled();
    }
}
