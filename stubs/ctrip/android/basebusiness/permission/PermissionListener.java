// Stand-in for the host app's runtime-permission callback (ctrip.android.basebusiness.permission.PermissionListener).
package ctrip.android.basebusiness.permission;

public interface PermissionListener {
    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions);

    void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permissions);

    void onPermissionsError(int requestCode, int[] grantResults, String errorInfo, String... permissions);
}
