/*
 * Hosts the local tour web page in an H5 container. It adds itself to ActivityStack2 while alive
 * so LocalToneUtil can finish an existing instance before opening a new one. For
 * location-permission results with request code 101, it reports the grant outcome as a JSON "tag"
 * to the result listener and reloads the web view.
 */
package ctrip.android.tour.localtone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import ctrip.android.tour.util.ActivityStack2;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Container;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalToneActivity extends H5Container {
    /**
     * Set from outside; while it is null, notifyResult sends nothing.
     */
    private H5BusinessJob.BusinessResultListener resultListener;
    public void setResultListener(H5BusinessJob.BusinessResultListener resultListener) {
        this.resultListener = resultListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack2.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack2.getInstance().removeActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission and first grant result are examined.
        if (permissions != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (101 == requestCode) {//说明是用户对定位权限回调
                JSONObject paramObject = new JSONObject();
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意了权限
                        LogUtil.d("定位权限开启");
                        paramObject.put("tag", true);
                    } else {
                        LogUtil.d("定位权限依然关闭");
                        paramObject.put("tag", false);
                    }

                    // The listener is notified before the reload, so it sees the result while the
                    // current page is still loaded.
                    notifyResult(paramObject);

                    h5Fragment.mWebView.reload();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The superclass is called for every request code, including after handling 101.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void notifyResult(JSONObject paramObject) {
        if(resultListener!=null){
            resultListener.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess,paramObject,null);
        }
    }
}
