// Stand-in for the host app's runtime-permission helper (ctrip.android.basebusiness.permission.PermissionsDispatcher),
// on the support library's ContextCompat / ActivityCompat.
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsDispatcher {

    /** All granted: onPermissionsGranted; else onShowRequestPermissionRationale with the missing ones. */
    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        check(activity, requestCode, listener, permissions, activity);
    }

    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
        check(fragment.getActivity(), requestCode, listener, permissions, fragment.getActivity());
    }

    private static void check(Context context, int requestCode, PermissionListener listener, String[] permissions, Activity activity) {
        if (listener == null) {
            return;
        }
        if (context == null || permissions == null) {
            listener.onPermissionsError(requestCode, new int[0], "no context or permissions", permissions);
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] grants = new int[permissions.length];
            listener.onPermissionsGranted(requestCode, grants, permissions);
            return;
        }
        boolean showRationale = false;
        for (String permission : missing) {
            if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationale = true;
            }
        }
        listener.onShowRequestPermissionRationale(requestCode, showRationale, missing.toArray(new String[0]));
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Forwards a permission result: all granted → onPermissionsGranted, else onPermissionsDenied. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        if (permissions == null || grantResults == null || permissions.length == 0 || permissions.length != grantResults.length) {
            listener.onPermissionsError(requestCode, grantResults, "empty permission result", permissions);
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionsDenied(requestCode, grantResults, permissions);
                return;
            }
        }
        listener.onPermissionsGranted(requestCode, grantResults, permissions);
    }
}
